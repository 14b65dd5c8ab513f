/*
 * Pulls JPEG frames from an HTTP multipart stream on a background thread and posts each one to a
 * Handler on the looper of the thread that called Start. That handler decodes the frame, rotates
 * it when the activity asks, and shows it. The same reader thread also feeds frames to native
 * code. It passes one frame to doSnapshot after Lw_Photo_Start raises photo_flag, and every frame
 * to Run while video_flag is set between Lw_Recording_Start and Lw_Recording_Stop. isStop is
 * shared by the caller and the reader thread and ends the read loop. The native methods come from
 * the gx_video library, which is loaded when the class is initialised, and clientMJX calls them as
 * well.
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

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

public class client {

	private FileOutputStream outStream;
	private gxSelectUFOActivity mContext = null;
	/**
	 * Starts true so the first Start launches the reader. The thread checks it at the end of each
	 * pass; Stop, a second Start or a failure sets it.
	 */
	private volatile Boolean isStop = true;
	/**
	 * Only the host, port and path of this URL are used by the reader. setIpAndPort replaces it,
	 * and the thread rebuilds the URL on every pass, so a change takes effect on the next
	 * connection.
	 */
	private String conStr = "http://192.168.10.123:7060";
	private String cmdPid = "";
	private Bitmap image = null;
	private Bitmap buf = null;
	private Handler messageHandler = null;
	private Looper looper = null;
	private boolean show_start = false;
	/**
	 * Set by Lw_Photo_Start on the caller's thread and cleared by the reader thread after one
	 * frame, hence volatile.
	 */
	private volatile boolean photo_flag = false;
	private volatile boolean video_flag = false;
	private int flag = 1;
	private Socket server = null;

	/**
	 * bm holds the last decoded frame, and temp keeps the previous one each time a new frame
	 * arrives.
	 */
	private Bitmap bm = null, temp = null;
	private String videoPath = null;
	private String photoPath = null;
	
	static {
		System.loadLibrary("gx_video");
	}

	public client(Context context) {
		this.mContext = (gxSelectUFOActivity) context;
	}

	public void setIpAndPort(String ip, int port) {
		this.conStr = "http://" + ip + ":" + Integer.toString(port);
	}

	/**
	 * Acts as a toggle. When stopped it starts the reader thread, otherwise it only sets isStop.
	 * The handler is created first, on the caller's looper, so it is there for the thread's first
	 * frame or error. A failed stream sets isStop, so the next Start restarts it.
	 */
	public void Start() {
		looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		if (isStop) {
			isStop = false;
			new Thread() {
				@Override
				public void run() {
					try {
						// Each pass opens a new socket and sends a new request, reads one part,
						// closes the socket, and loops until isStop is seen.
						do {

							URL u = new URL(conStr);

							server = new Socket(u.getHost(), u.getPort());
							OutputStream os = server.getOutputStream();
							InputStream is = server.getInputStream();
							StringBuffer request = new StringBuffer();
							request.append("GET " + u.getFile()
									+ " HTTP/1.0\r\n");
							request.append("Host: " + u.getHost() + "\r\n");
							request.append("\r\n");

							os.write(request.toString().getBytes(), 0,
									request.length());
							StreamSplit multi = new StreamSplit(
									new DataInputStream(
											new BufferedInputStream(is)));
							// The header is looked up under the lowercase key "content-type". If
							// it is absent, contentType is null and indexOf throws, which takes
							// the error path below.
							Hashtable headers = multi.readHeaders();
							String contentType = (String) headers
									.get("content-type");
							String boundary = "--";
							// Worked example: "multipart/x-mixed-replace;boundary=frame" gives
							// boundary "--frame" and contentType "multipart/x-mixed-replace;".
							// Without "boundary=", the boundary stays "--".
							int offset = contentType.indexOf("boundary=");
							if (offset != -1) {
								boundary = contentType.substring(offset + 9);
								contentType = contentType.substring(0, offset);
								if (!boundary.startsWith(("--"))) {
									boundary = "--" + boundary;
								}
							}
							// For a multipart response, the preamble is skipped up to the first
							// boundary, so the next headers read are those of the first part.
							if (contentType.startsWith("multipart/x-mixed-replace")) {
								multi.skipToBoundary(boundary);
							}
							// boundary is never null here, so the part headers are always read.
							if (boundary != null) {
								headers = multi.readHeaders();
								// Ending at the stream's end leaves the loop, and the socket is
								// closed after it.
								if (multi.isAtStreamEnd()) {
									break;
								}
								contentType = (String) headers.get("content-type");
								if (contentType == null)
									throw new Exception("No part content type");
							}
							// A nested multipart part is skipped up to its own boundary, and no
							// frame is shown for it.
							if (contentType
									.startsWith("multipart/x-mixed-replace")) {
								offset = contentType.indexOf("boundary=");
								boundary = contentType.substring(offset + 9);
								multi.skipToBoundary(boundary);
							} else {
								// Reads the part body up to the next boundary. An empty body is
								// treated as the end of the stream.
								byte[] frame = multi.readToBoundary(boundary);
								if (frame.length == 0) {
									break;
								}
								Message message = Message.obtain();
								// arg1 0 marks a frame. The failure path sends arg1 1, which the
								// handler's default branch ignores.
								message.arg1 = 0;
								message.obj = frame;
								messageHandler.sendMessage(message);

								if (photo_flag) {
									photo_flag = false;
									doSnapshot(frame, frame.length);
									Log.e("doSnapshot",
											"frame.length = "
													+ frame.length);
									// The file holds the frame now, so it is scanned here.
									MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
											new String[] { photoPath }, null, null);
								}
								if (video_flag) {
									Run(frame, frame.length);
								}
							}
							server.close();

							try {
								// Waits two milliseconds before reconnecting for the next frame.
								sleep(2);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} while (!isStop);
						server.close();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("错误");
						isStop = true;
						closeSocket(server);
						Message message = Message.obtain();
						message.arg1 = 1;
						messageHandler.sendMessage(message);
					}
				}
			}.start();
		} else {
			isStop = true;
		}
	}


	/**
	 * Finds the next free Media_N.avi under WiFiUFO/UFO_Video, creates it, and gives its path to
	 * SetAviFileName. Only then does it set video_flag and call on(), so every later frame goes to
	 * Run. Any exception leaves video_flag false.
	 */
	public void Lw_Recording_Start() {

		File videoFile;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdcard_path = Environment.getExternalStorageDirectory()
						.getParent() + "/storage/sdcard1";
				videoFile = new File(sdcard_path);
			}
			File storageDir = Environment.getExternalStorageDirectory();
			String filepath = Lw_Get_Video(storageDir.getAbsolutePath());
			videoFile = new File(storageDir + "/WiFiUFO/UFO_Video/",
					filepath);
			if (!videoFile.exists()) {
				videoFile.createNewFile();
			}
			filepath = videoFile.getAbsolutePath();
			this.videoPath = filepath;
			SetAviFileName(filepath);
			video_flag = true;
			on();
		} catch (Exception e) {
			e.printStackTrace();
			video_flag = false;
		}
	}

	/**
	 * The flag is cleared before off(), so the reader thread starts no further Run call. The
	 * finished file is then scanned. The method returns true whether or not a recording was
	 * running.
	 */
	public boolean Lw_Recording_Stop() {
		if (video_flag) {
			video_flag = false;
			off();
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
	 * Creates the folder if needed, then tries IMG_1.png, IMG_2.png and so on, and returns the
	 * first name that does not exist. For example, if IMG_1 and IMG_2 exist, it returns
	 * "IMG_3.png". The result is a bare file name, not a full path.
	 */
	public String Lw_Get_Photo(String bootname) {
		String path = bootname + "/WiFiUFO/UFO_Photo/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		long i = 1;
		while (true) {
			file = new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + i
					+ ".png");
			if (!file.exists()) {
				break;
			}

			i++;
		}
		return "IMG_" + i + ".png";
	}

	/**
	 * Works the same way as Lw_Get_Photo for Media_N.avi. The cost grows with the number of files
	 * already in the folder.
	 */
	public String Lw_Get_Video(String bootname) {
		String path = bootname + "/WiFiUFO/UFO_Video/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		long i = 1;
		while (true) {
			file = new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + i
					+ ".avi");
			if (!file.exists()) {
				break;
			}

			i++;
		}
		return "Media_" + i + ".avi";
	}

	/**
	 * The native file name is set and the file created first. photo_flag is raised last so the
	 * reader thread's next frame is written by doSnapshot, then scanned.
	 */
	public void Lw_Photo_Start() {
		long takephoto_time = System.currentTimeMillis();
		File photoFile;
		try {
			File storageDir = Environment.getExternalStorageDirectory();
			String filepath = Lw_Get_Photo(storageDir.getAbsolutePath());
			photoFile = new File(storageDir + "/WiFiUFO/UFO_Photo/",
					filepath);
			if (!photoFile.exists()) {
				photoFile.createNewFile();
			}

			filepath = photoFile.getAbsolutePath();
			SetImaFileName(filepath);
			// Opening a FileOutputStream truncates the file to zero length before the native
			// writer fills it.
			outStream = new FileOutputStream(photoFile);
			outStream.close();
			Snapshot();
			photoPath = filepath;
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
		// Logs how long the setup took in milliseconds, even when it failed.
		Log.e("",
				"take one photo time"
						+ (System.currentTimeMillis() - takephoto_time));
	}

	/**
	 * Only flags the stop. The reader thread ends after its current pass, while the background is
	 * shown at once.
	 */
	public void Stop() {
		this.show_start = false;
		this.isStop = true;
		mContext.setBackgroundVisible(true);
	}

	/** Closes a failed stream's socket, which is null when the first connect failed. */
	static void closeSocket(Socket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static native void Run(byte[] data, int size);

	public static native void SetImaFileName(String imafilename);

	public static native void SetAviFileName(String avifilename);

	public static native void Snapshot();

	public static native void doSnapshot(byte[] data, int size);

	public static native void on();

	public static native void off();

	public static native void End();

	/**
	 * Runs on the looper captured in Start, so the decoding and setVideo calls happen on that
	 * thread.
	 */
	class MessageHandler extends Handler {

		private Bitmap bitmap = null;

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:

				temp = bm;
				bm = BitmapFactory.decodeByteArray((byte[]) msg.obj, 0,
						((byte[]) msg.obj).length);
				// decodeByteArray returns null for bytes it cannot decode, and that null is passed
				// on. A rotation of 180 degrees is applied when the activity's rotate flag is on.
				if (mContext.getRotateFlag())
					bm = BitmapUtil.adjustPhotoRotation(bm, 180);
				mContext.setVideo(bm);
				break;
			default:
				break;
			}
		}
	}

}
