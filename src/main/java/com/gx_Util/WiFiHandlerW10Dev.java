/*
 * Drives a W10 board: startVideo points client at the board's address and video port on every call
 * before starting it, media calls pass straight through, and control packets go out by UDP.
 * initSendControlData must run before sendControlData, which drops packets while there is no open
 * socket. stopVideo also closes the control socket, so control after a video restart needs another
 * initSendControlData.
 */
package com.gx_Util;

import android.content.Context;
import android.util.Log;

import com.ralmerex.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * W10 boards: MJPEG over HTTP on the video port through client, control packets over UDP to the
 * control port from a socket of the handler's own.
 */
public class WiFiHandlerW10Dev extends WiFiHandler {
	private client mClient;
	private String ip;
	private int videoPort;
	private int controlPort;
	private DatagramSocket socket = null;
	private InetAddress address = null;

	public WiFiHandlerW10Dev(Context context, String ip, String videoPort, String controlPort, int format) {
		super(format);
		this.mClient = new client(context);
		this.ip = deviceHost(ip);
		this.videoPort = Integer.parseInt(videoPort);
		this.controlPort = Integer.parseInt(controlPort);
	}

	@Override
	public boolean startVideo(Object x) {
		mClient.setIpAndPort(ip, videoPort);
		mClient.Start();
		return true;
	}

	@Override
	public void stopVideo(Object x) {
		mClient.Stop();
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public void initSendControlData(Object x) {
		try {
			// If resolving or opening fails, socket keeps its old value, so on a first call every
			// later send is skipped rather than thrown.
			address = InetAddress.getByName(ip);
			socket = new DatagramSocket();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendControlData(byte[] data) {
		// Both tests are needed because stopVideo closes the socket without setting the field to
		// null.
		if (socket == null || socket.isClosed()) {
			return;
		}
		try {
			socket.send(new DatagramPacket(data, data.length, address, controlPort));
		} catch (IOException e) {
			Log.e("WiFiHandlerW10Dev", "control packet not sent: " + e);
		}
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
