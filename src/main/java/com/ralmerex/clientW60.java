package com.ralmerex;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;

/**
 * Stream, login, recording and shot state live as static members of gxSelectUFOActivity. This
 * class only builds paths and updates the views.
 */
public class clientW60 {
	private gxSelectUFOActivity context = null;
	private String videoPath = null;

	public clientW60(Context context) {
		this.context = ((gxSelectUFOActivity) context);
	}

	/**
	 * Photos are saved as .bmp, unlike the .png used by the other clients.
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
			File myRecAudioDir = Environment.getExternalStorageDirectory();
			String filepath = imageFilePath(myRecAudioDir.getAbsolutePath());
			File myRecAudioFile = new File(myRecAudioDir + "/WiFiUFO/UFO_Photo/", filepath);
			filepath = myRecAudioFile.getAbsolutePath();
			Log.e("takephoto", filepath);
			// A new shot is queued only when none is pending. Otherwise the call does nothing but
			// still returns true.
			if (!gxSelectUFOActivity.getShotOn()) {
				gxSelectUFOActivity.setShotPath(filepath);
				gxSelectUFOActivity.setShotOn();
				final String path = filepath;
				new Thread() {
					@Override
					public void run() {
						try {
							// Waits 3 s so the activity can write the file before the media
							// scanner indexes it.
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
		// A userID of 0 means not logged in. login returning 0 means failure, which keeps the
		// background shown.
		if (gxSelectUFOActivity.userID == 0) {
			gxSelectUFOActivity.apiInit();
			gxSelectUFOActivity.userID = 0;
			gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1",
					8888, "<username>", "<password>");
			if (gxSelectUFOActivity.userID == 0) {
				context.setSurfaceViewVisiable(false);
				context.setBackgroundVisiable(true);
				flag = false;
			} else {
				context.setSurfaceViewVisiable(true);
				context.setBackgroundVisiable(false);
				flag = true;
			}
		} else {
			context.setBackgroundVisiable(false);
			flag = true;
		}

		return flag;
	}

	public void stopVideo() {
		context.setBackgroundVisiable(true);
	}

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

	public void startRecord() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String cdcard_path = Environment.getExternalStorageDirectory()
						.getParent() + "/storage/sdcard1";
				File fl = new File(cdcard_path);
				if (fl.exists())
					;
			}
			/* 获取手机内部SD卡目录的路径 */
			File myRecAudioDir = Environment.getExternalStorageDirectory();
			// Names run Media_1.h264, Media_2.h264 and so on, and the file is created before
			// recording starts.
			String filepath = videoFilePath(myRecAudioDir.getAbsolutePath());
			File myRecAudioFile = new File(myRecAudioDir + "/WiFiUFO/UFO_Video/",
					filepath);
			if (!myRecAudioFile.exists()) {
				myRecAudioFile.createNewFile();
			}
			filepath = myRecAudioFile.getAbsolutePath();
			/* 开始录制 */
			videoPath = new String(filepath);
			boolean a = gxSelectUFOActivity.startLocalRecord(filepath);
			Log.e("", "a = " + a);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRecord() {
		boolean a = gxSelectUFOActivity.stopLocalRecord();
		Log.e("", "a = " + a);
		new Thread() {
			@Override
			public void run() {
				// The whole path is lowercased and every "h264" is replaced. For example,
				// /sd/WiFiUFO/UFO_Video/Media_3.h264 becomes /sd/wifiufo/ufo_video/media_3.avi.
				String dstRecFilePath = videoPath.toLowerCase()
						.replace("h264", "avi");
				boolean b = gxSelectUFOActivity.reversalH264ToAvi(
						videoPath, dstRecFilePath);
				if (!b)
					Log.e("", "H264 reversal to AVI failed !");
				// Both the raw .h264 and the converted .avi are scanned, even if conversion
				// failed.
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
