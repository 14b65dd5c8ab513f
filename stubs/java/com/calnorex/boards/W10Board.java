// Stand-in for a W10 camera board (GX 192.168.10.99 / CX 192.168.10.123), which can't be had
// here: MJPEG over HTTP on its video port (7060) and a UDP sink for the control stream on its
// control port (60034). Runs and tests start it on 127.0.0.1 with device.host set to match.
package com.calnorex.boards;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Video: every connection is one HTTP request, answered with the multipart/x-mixed-replace
 * headers and one JPEG part, then closed (the app's client opens a connection per frame).
 * Frames are paced at about 20 a second over all connections; frame n is jpeg(n).
 * Control: every UDP packet that reaches the control port is kept and printed as hex.
 */
public class W10Board extends Board {

	public static final String BOUNDARY = "w10boundary";

	private final ServerSocket video;
	private final DatagramSocket control;
	private final List<byte[]> packets = new ArrayList<byte[]>();
	private long nextFrameAt = 0;
	private final Thread videoThread;
	private final Thread controlThread;

	/** 127.0.0.1, video port 7060, control port 60034. */
	public W10Board() throws IOException {
		this("127.0.0.1", 7060, 60034);
	}

	public W10Board(String host, int videoPort, int controlPort) throws IOException {
		InetAddress addr = InetAddress.getByName(host);
		video = new ServerSocket();
		video.setReuseAddress(true);
		video.bind(new InetSocketAddress(addr, videoPort));
		try {
			control = new DatagramSocket(new InetSocketAddress(addr, controlPort));
		} catch (IOException e) {
			video.close();
			throw e;
		}
		videoThread = thread("W10Board video", this::acceptLoop);
		controlThread = thread("W10Board control", this::controlLoop);
	}

	/** A copy of every control packet received so far, oldest first. */
	public List<byte[]> packets() {
		synchronized (packets) {
			return new ArrayList<byte[]>(packets);
		}
	}

	@Override
	public void close() {
		closed = true;
		try {
			video.close();
		} catch (IOException e) {
		}
		control.close();
		join(videoThread);
		join(controlThread);
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket s = video.accept();
				thread("W10Board request", () -> serve(s));
			} catch (IOException e) {
				if (!closed) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(5000);
			readRequest(s.getInputStream());
			byte[] frame = nextFrame();
			if (frame == null) {
				return;
			}
			OutputStream out = s.getOutputStream();
			String head = "HTTP/1.0 200 OK\r\n"
					+ "Content-Type: multipart/x-mixed-replace;boundary=" + BOUNDARY + "\r\n"
					+ "\r\n"
					+ "--" + BOUNDARY + "\r\n"
					+ "Content-Type: image/jpeg\r\n"
					+ "Content-Length: " + frame.length + "\r\n"
					+ "\r\n";
			out.write(head.getBytes("ISO-8859-1"));
			out.write(frame);
			out.write(("\r\n--" + BOUNDARY + "\r\n").getBytes("ISO-8859-1"));
			out.flush();
		} catch (IOException e) {
			// the app went away mid-answer
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Reads the request up to its empty line; its contents don't matter. */
	private static void readRequest(InputStream in) throws IOException {
		int lineLength = 0;
		int b;
		while ((b = in.read()) >= 0) {
			if (b == '\n') {
				if (lineLength == 0) {
					return;
				}
				lineLength = 0;
			} else if (b != '\r') {
				lineLength++;
			}
		}
	}

	/** Waits for the frame's time slot, then makes it; null once closed. */
	private byte[] nextFrame() {
		long at;
		synchronized (this) {
			at = Math.max(System.currentTimeMillis(), nextFrameAt);
			nextFrameAt = at + FRAME_MS;
		}
		sleepUntil(at);
		return closed ? null : makeFrame();
	}

	private static void sleepUntil(long at) {
		long wait;
		while ((wait = at - System.currentTimeMillis()) > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void controlLoop() {
		byte[] buf = new byte[2048];
		while (!closed) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				control.receive(p);
			} catch (IOException e) {
				if (!closed) {
					e.printStackTrace();
				}
				continue;
			}
			byte[] data = Arrays.copyOf(p.getData(), p.getLength());
			StringBuilder hex = new StringBuilder("W10Board control <-");
			for (byte d : data) {
				hex.append(String.format(" %02X", d & 0xff));
			}
			System.out.println(hex);
			synchronized (packets) {
				packets.add(data);
			}
		}
	}
}
