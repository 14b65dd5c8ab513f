/*
 * Connects to an MJX board through one clientMJX, which the constructor sets up once with the
 * board's address (or device.host when that property is set) and its video port; each media call
 * is passed straight to it. startVideo and takePhoto return true whatever the client does.
 */
package com.gx_Util;

import android.content.Context;

import com.ralmerex.clientMJX;

/**
 * MJX boards: video, photo and recording through clientMJX. They take no control stream, so the
 * control calls do nothing.
 */
public class WiFiHandlerMJXDev extends WiFiHandler {
	private clientMJX mClient;

	public WiFiHandlerMJXDev(Context context, String ip, String port, String controlPort, int format) {
		super(format);
		this.mClient = new clientMJX(context);
		// A port string that is not a decimal number makes Integer.parseInt throw
		// NumberFormatException here, so no handler is built.
		this.mClient.setIpAndPort(deviceHost(ip), Integer.parseInt(port));
	}

	@Override
	public boolean startVideo(Object x) {
		mClient.Start();
		return true;
	}

	@Override
	public void stopVideo(Object x) {
		mClient.Stop();
	}

	@Override
	public void initSendControlData(Object x) {
	}

	@Override
	public void sendControlData(byte[] data) {
	}

	@Override
	public boolean takePhoto(Object x, Object y) {
		mClient.Lw_Photo_Start();
		return true;
	}

	@Override
	public void startRecord(Object x) {
		mClient.Lw_Recording_Start();
	}

	@Override
	public void stopRecord(Object x) {
		mClient.Lw_Recording_Stop();
	}
}
