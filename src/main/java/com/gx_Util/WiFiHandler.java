package com.gx_Util;

/**
 * One camera board's link: its video, photo and recording, and the control packets that
 * bellaRex_Manager packs in the board's controlDataFormat. Callers pass null for every argument.
 */
public abstract class WiFiHandler {
	/**
	 * Selects which ControlDataFormatUtil packing this board's packets use.
	 */
	public int controlDataFormat;

	public WiFiHandler(int controlDataFormat) {
		this.controlDataFormat = controlDataFormat;
	}

	/**
	 * The JVM system property device.host, when set, replaces the board's address that
	 * ConfigureUtil hands on; runs and tests point it at this machine.
	 */
	protected static String deviceHost(String ip) {
		// Returns ip unchanged when device.host is not set.
		return System.getProperty("device.host", ip);
	}

	/** @return true when the video started */
	public abstract boolean startVideo(Object x);

	public abstract void stopVideo(Object x);

	/**
	 * Must run before sendControlData. W10 drops every packet until it has run.
	 */
	public abstract void initSendControlData(Object x);

	public abstract void sendControlData(byte[] data);

	/** @return true when the photo was taken */
	public abstract boolean takePhoto(Object x, Object y);

	public abstract void startRecord(Object x);

	public abstract void stopRecord(Object x);
}
