// The part the stand-in camera boards (W10Board, MJXBoard) share: the JPEG frames they make, the
// record of the frames they sent, and their threads. The real boards can't be had here.
package com.calnorex.boards;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;

import javax.imageio.ImageIO;

abstract class Board implements AutoCloseable {

	protected static final long FRAME_MS = 50;
	private static final int HISTORY = 200;

	private final ArrayDeque<byte[]> sent = new ArrayDeque<byte[]>();
	private int frames = 0;
	private int next = 0;
	protected volatile boolean closed = false;

	/** Number of frames handed out so far. */
	public synchronized int frames() {
		return frames;
	}

	/** True when data is exactly one of the last 200 frames sent. */
	public synchronized boolean sent(byte[] data) {
		for (byte[] f : sent) {
			if (Arrays.equals(f, data)) {
				return true;
			}
		}
		return false;
	}

	/** Makes the next frame and records it as sent. */
	protected byte[] makeFrame() {
		int n;
		synchronized (this) {
			n = next++;
		}
		byte[] frame = jpeg(n);
		synchronized (this) {
			frames++;
			sent.addLast(frame);
			if (sent.size() > HISTORY) {
				sent.removeFirst();
			}
		}
		return frame;
	}

	/**
	 * Frame n: a 160x120 JPEG whose colour changes with n and whose top row shows n in binary as
	 * white and black squares. The same n always gives the same bytes.
	 */
	public static byte[] jpeg(int n) {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((n % 40) / 40f, 0.8f, 0.9f));
		g.fillRect(0, 0, 160, 120);
		for (int bit = 0; bit < 16; bit++) {
			g.setColor(((n >> bit) & 1) != 0 ? Color.WHITE : Color.BLACK);
			g.fillRect(150 - bit * 10, 0, 10, 10);
		}
		g.setColor(Color.BLACK);
		g.fillRect((n * 4) % 160, 40, 8, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	protected static Thread thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** A socket closed while a thread waits on it is let go when that thread wakes. */
	protected static void join(Thread t) {
		try {
			t.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
