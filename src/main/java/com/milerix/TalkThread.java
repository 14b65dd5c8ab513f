/*
 * Records 16-bit mono microphone audio at 8000 Hz on its own thread, passing each read block and
 * its length to sendTalkData with the activity's talkSample and talkFormat. startRecording starts
 * the thread, so each instance can record once; a second call throws IllegalThreadStateException.
 */
package com.milerix;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Talk to the board: reads the microphone and hands each block to sendTalkData until
 * stopRecording.
 */
class TalkThread extends Thread {
	private static final int SAMPLE_RATE = 8000;
	/**
	 * volatile, so the loop sees the write made by stopRecording on another thread.
	 */
	private volatile boolean recording = false;

	public void startRecording() {
		recording = true;
		start();
	}

	public void stopRecording() {
		recording = false;
	}

	@Override
	public void run() {
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		byte[] data = new byte[size];
		record.startRecording();
		while (recording) {
			int len = record.read(data, 0, data.length);
			if (len > 0) {
				gxSelectUFOActivity.sendTalkData(data, len, gxSelectUFOActivity.talkSample,
						gxSelectUFOActivity.talkFormat);
			}
		}
		record.stop();
		record.release();
	}
}
