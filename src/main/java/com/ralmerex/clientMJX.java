/*
 * Does the same job as client for a camera that speaks the binary protocol read by
 * MJXVideoProtocolParserUtil. The reader thread connects, sends a request and waits for an
 * acknowledgement. It then reads frames over one connection until a stop is requested or a null
 * frame arrives. Each frame goes to a Handler on the caller's looper for decoding, optional 180
 * degree rotation and display. It also goes to client's native doSnapshot and Run while a photo or
 * recording is pending. Photos and videos go under DCIM, and isStop, photo_flag and video_flag are
 * shared by the caller and the reader thread.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

public class clientMJX {

	private FileOutputStream outStream;
	private gxSelectUFOActivity mContext = null;
	/**
	 * Starts true, so the first Start launches the reader. The reader reads it before each frame.
	 */
	private volatile Boolean isStop = true;
	private String conStr = "http://192.168.1.1:80";
	private String cmdPid = "";
	private Bitmap image = null;
	private Bitmap buf = null;
	private Handler messageHandler = null;
	private Looper looper = null;
	private boolean show_start = false;
	private volatile boolean photo_flag = false;
	private volatile boolean video_flag = false;
	private int flag = 1;

	private Socket server = null;

	private String videoPath = null;
	private String photoPath = null;

	static {
		System.loadLibrary("gx_video");
	}

	/**
	 * Decodes every arg1 0 message into a new bitmap and keeps no reference to it, unlike client's
	 * handler.
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:

				Bitmap localBitmap = BitmapFactory.decodeByteArray(
						(byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
				if (mContext.getRotateFlag())
					localBitmap = BitmapUtil.adjustPhotoRotation(localBitmap,
							180);
				mContext.setVideo(localBitmap);
				break;
			default:
				break;
			}
		}
	}

	public clientMJX(Context context) {
		this.mContext = (gxSelectUFOActivity) context;
	}

	public void setIpAndPort(String ip, int port) {
		this.conStr = "http://" + ip + ":" + Integer.toString(port);
	}

	/**
	 * Acts as a toggle. When stopped it launches the reader; when running it only sets isStop,
	 * which the reader sees before its next frame.
	 */
	public void Start() {
		// The handler is created first, so it is there for the thread's first frame or error.
		looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		if (isStop) {
			this.isStop = false;
			new Thread() {
				@Override
				public void run() {
					try {
						// reconnect after each lost stream until stopped; a failed stream sets
						// isStop, so the next Start restarts it
						while (true) {

							// The URL is rebuilt on each connection, so a setIpAndPort call
							// applies at the next reconnect.
							URL u = new URL(conStr);

							Log.e("", u.getHost() + "    " + u.getPort());
							
							server = new Socket(u.getHost(), u.getPort());
							OutputStream os = server.getOutputStream();
							InputStream is = server.getInputStream();
							
							MJXVideoProtocolParserUtil parser = new MJXVideoProtocolParserUtil(is, os);

							// If the request or the acknowledgement fails, control falls to the
							// close below. The thread ends with isStop set and does not retry.
							boolean req = parser.sendRequest();

							if (req) {
								boolean ack = parser.readACK();

								if (ack) {

									while (!isStop) {
										// Java passes the int by value, so the code below relies
										// on frame.length rather than this variable.
										int frameLength = 0;
										byte[] frame = parser.readFrame(frameLength);
										// A null frame means the stream ended or broke, and leads
										// to a close and reconnect. Stop leaves the loop too.
										if (frame == null) {

											break;
										}
										Message message = Message.obtain();
										message.arg1 = 0;
										message.obj = frame;
										messageHandler.sendMessage(message);
										if (photo_flag) {
											photo_flag = false;
											client.doSnapshot(frame, frame.length);
											// The file holds the frame now, so it is scanned here.
											MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
													new String[] { photoPath }, null, null);
										}
										if (video_flag) {
											client.Run(frame, frame.length);
										}
									}

									// Closes the streams and the socket after the frame loop. The
									// thread returns if a stop was requested, or otherwise
									// reconnects.
									os.close();
									is.close();
									server.close();

									if (isStop) {
										return;
									} else {
										continue;
									}
								}
							}
							server.close();
							isStop = true;
							return;
						}
					} catch (Exception e) {
						// Any exception, including a failed connect, sets isStop and closes the
						// socket. It then sends arg1 1, which the handler ignores.
						e.printStackTrace();
						isStop = true;
						client.closeSocket(server);
						Message message = Message.obtain();
						message.arg1 = 1;
						messageHandler.sendMessage(message);
					}
				}
			}.start();
		} else {
			this.isStop = true;
		}
	}

	public void Lw_Recording_Start() {

		File videoFile;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdcard_path = Environment.getExternalStorageDirectory()
						.getParent() + "/storage/sdcard1";
				videoFile = new File(sdcard_path);
				if (videoFile.exists()) {
				}
			}
			File storageDir = Environment.getExternalStorageDirectory();
			String filepath = Lw_Get_Video(storageDir.getAbsolutePath());
			// Recordings go under DCIM, and Lw_Get_Video has already created that folder.
			videoFile = new File(storageDir + "/DCIM/", filepath);
			if (!videoFile.exists()) {
				videoFile.createNewFile();
			}
			filepath = videoFile.getAbsolutePath();
			videoPath = filepath;
			
			client.SetAviFileName(filepath);
			video_flag = true;
			client.on();
		} catch (Exception e) {
			e.printStackTrace();
			video_flag = false;
		}
	}

	/**
	 * Clears the flag before client.off(), so no new Run call starts. It then scans the file and
	 * always returns true.
	 */
	public boolean Lw_Recording_Stop() {
		if (video_flag) {
			video_flag = false;
			client.off();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { videoPath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		}
		return true;
	}

	/**
	 * Probes DCIM for IMG_1.png, IMG_2.png and so on, and returns the first free name. For
	 * example, with IMG_1 present it returns "IMG_2.png".
	 */
	public String Lw_Get_Photo(String bootname) {
		String path = bootname + "/DCIM/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		long i = 1;
		while (true) {
			file = new File(bootname + "/DCIM/", "IMG_" + i + ".png");
			if (!file.exists()) {
				break;
			}

			i++;
		}
		return "IMG_" + i + ".png";
	}

	public String Lw_Get_Video(String bootname) {
		String path = bootname + "/DCIM/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		long i = 1;
		while (true) {
			file = new File(bootname + "/DCIM/", "Media_" + i + ".avi");
			if (!file.exists()) {
				break;
			}
			i++;
		}
		return "Media_" + i + ".avi";
	}

	/**
	 * Creates and truncates the next IMG_N.png in DCIM and hands its path to the native writer. It
	 * raises photo_flag last, so the reader writes the next frame. No timing is logged here.
	 */
	public void Lw_Photo_Start() {

		long takephoto_time = System.currentTimeMillis();
		File photoFile = null;
		try {
			File storageDir = Environment.getExternalStorageDirectory();
			String filepath = Lw_Get_Photo(storageDir.getAbsolutePath());
			photoFile = new File(storageDir + "/DCIM/", filepath);
			if (!photoFile.exists()) {
				photoFile.createNewFile();
			}

			filepath = photoFile.getAbsolutePath();
			client.SetImaFileName(filepath);
			outStream = new FileOutputStream(photoFile);
			outStream.close();
			client.Snapshot();
			photoPath = filepath;
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
	}

	/**
	 * Only flags the stop. The reader leaves its frame loop before its next frame and then ends.
	 */
	public void Stop() {
		this.show_start = false;
		this.isStop = true;
		mContext.setBackgroundVisible(true);
	}

}
