package com.gx_Util;

import android.content.Context;

import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW60;

/**
 * W60 boards: video, photo and recording through clientW60 and the board SDK; control packets go
 * out on the board's serial link.
 */
public class WiFiHandlerW60Dev extends WiFiHandler {
	private clientW60 mClient;

	public WiFiHandlerW60Dev(Context context, int format) {
		super(format);
		this.mClient = new clientW60(context);
	}

	@Override
	public boolean startVideo(Object x) {
		// Unlike MJX and W10, the result is the client's own report.
		return mClient.startVideo();
	}

	@Override
	public void stopVideo(Object x) {
		mClient.stopVideo();
	}

	@Override
	public void initSendControlData(Object x) {
		// The serial link is opened through the activity's statics with its userID, so that
		// activity must already hold a valid userID.
		gxSelectUFOActivity.startSerial(gxSelectUFOActivity.userID);
	}

	@Override
	public void sendControlData(byte[] data) {
		// Sends the whole array, so the packet is exactly data.length bytes.
		gxSelectUFOActivity.sendSerial(data, data.length);
	}

	@Override
	public boolean takePhoto(Object x, Object y) {
		return mClient.takePhoto();
	}

	@Override
	public void startRecord(Object x) {
		mClient.startRecord();
	}

	@Override
	public void stopRecord(Object x) {
		mClient.stopRecord();
	}
}
