/*
 * Drives a camera whose login, snapshot and recording calls live in static members of
 * gxSelectUFOActivity. This class picks file names under WiFiUFO, toggles the activity's views and
 * queues media scans. A photo is taken by handing a path to the activity and turning its shot flag
 * on; the file is scanned three seconds later from a new thread. Recording writes an .h264 file
 * through startLocalRecord, and stopRecord converts it to .avi on a background thread and then
 * scans both files.
 */
package com.ralmerex;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;

public class clientW60 {
	private gxSelectUFOActivity context = null;
	private String videoPath = null;

	public clientW60(Context context) {
		this.context = ((gxSelectUFOActivity) context);
	}

	/**
	 * Returns the first IMG_N.bmp name not yet in WiFiUFO/UFO_Photo, creating the folder if
	 * needed. For example, with IMG_1.bmp present it returns "IMG_2.bmp".
	 */
	public String imageFilePath(String bootname) {
		String path = bootname + "/WiFiUFO/UFO_Photo/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		long i = 1;
		while (true) {
			file = new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + i
					+ ".bmp");
			if (!file.exists()) {
				break;
			}
			i++;
		}
		return "IMG_" + i + ".bmp";
	}

	public boolean takePhoto() {

		try {
			/* 获取手机内部SD卡目录的路径 */
			File storageDir = Environment.getExternalStorageDirectory();
			String filepath = imageFilePath(storageDir.getAbsolutePath());
			File photoFile = new File(storageDir + "/WiFiUFO/UFO_Photo/", filepath);
			filepath = photoFile.getAbsolutePath();
			Log.e("takephoto", filepath);
			// While a shot is already pending, this request is skipped but still returns true.
			if (!gxSelectUFOActivity.getShotOn()) {
				gxSelectUFOActivity.setShotPath(filepath);
				gxSelectUFOActivity.setShotOn();
				final String path = filepath;
				new Thread() {
					@Override
					public void run() {
						try {
							// The scan runs three seconds later on its own thread, so takePhoto
							// returns at once.
							sleep(3000);
							MediaScannerConnection.scanFile(context,
									new String[] { path }, null,
									null);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void funcInClientW60(String str) {
		Log.e("clientW60", "funcInClientW60(" + str + ")");
	}

	public boolean startVideo() {
		boolean flag = false;
		// A userID of 0 means there is no session, so the API is initialised and login is tried.
		// If login returns 0 again, the surface is hidden, the background is shown and false is
		// returned.
		if (gxSelectUFOActivity.userID == 0) {
			gxSelectUFOActivity.apiInit();
			gxSelectUFOActivity.userID = 0;
			gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1",
					8888, "<username>", "<password>");
			if (gxSelectUFOActivity.userID == 0) {
				context.setSurfaceViewVisible(false);
				context.setBackgroundVisible(true);
				flag = false;
			} else {
				context.setSurfaceViewVisible(true);
				context.setBackgroundVisible(false);
				flag = true;
			}
		} else {
			context.setBackgroundVisible(false);
			flag = true;
		}

		return flag;
	}

	/**
	 * Only shows the background. The session and userID are left as they are.
	 */
	public void stopVideo() {
		context.setBackgroundVisible(true);
	}

	/**
	 * Works like imageFilePath but for Media_N.h264 under WiFiUFO/UFO_Video.
	 */
	public String videoFilePath(String bootname) {
		String path = bootname + "/WiFiUFO/UFO_Video/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		long i = 1;
		while (true) {
			file = new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + i
					+ ".h264");
			if (!file.exists()) {
				break;
			}
			i++;
		}
		return "Media_" + i + ".h264";
	}

	/**
	 * Creates the next Media_N.h264 and keeps its path for stopRecord. The result of
	 * startLocalRecord is only logged.
	 */
	public void startRecord() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdcard_path = Environment.getExternalStorageDirectory()
						.getParent() + "/storage/sdcard1";
				File fl = new File(sdcard_path);
				if (fl.exists())
					;
			}
			/* 获取手机内部SD卡目录的路径 */
			File storageDir = Environment.getExternalStorageDirectory();
			String filepath = videoFilePath(storageDir.getAbsolutePath());
			File videoFile = new File(storageDir + "/WiFiUFO/UFO_Video/",
					filepath);
			if (!videoFile.exists()) {
				videoFile.createNewFile();
			}
			filepath = videoFile.getAbsolutePath();
			/* 开始录制 */
			videoPath = filepath;
			boolean started = gxSelectUFOActivity.startLocalRecord(filepath);
			Log.e("", "started = " + started);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRecord() {
		boolean stopped = gxSelectUFOActivity.stopLocalRecord();
		Log.e("", "stopped = " + stopped);
		new Thread() {
			@Override
			public void run() {
				// The whole path is lowercased before "h264" is replaced. For example,
				// ".../WiFiUFO/UFO_Video/Media_3.h264" becomes
				// ".../wifiufo/ufo_video/media_3.avi".
				String dstRecFilePath = videoPath.toLowerCase()
						.replace("h264", "avi");
				boolean converted = gxSelectUFOActivity.reversalH264ToAvi(
						videoPath, dstRecFilePath);
				if (!converted)
					Log.e("", "H264 reversal to AVI failed !");
				// Both paths are scanned whether or not the conversion succeeded.
				MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
						new String[] { videoPath, dstRecFilePath }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
				super.run();
			}
		}.start();
	}
}
