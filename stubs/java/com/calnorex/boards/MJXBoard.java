// Stand-in for an MJX camera board (192.168.1.1, port 80), which can't be had here. It speaks
// the MJX framing written down in com.ralmerex.MJXVideoProtocolParserUtil: request "MJXV" + 1,
// ACK "MJXA" + status, then 4-byte big-endian length-prefixed JPEG frames. Runs and tests start
// it on 127.0.0.1 with device.host set to match.
package com.calnorex.boards;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

/**
 * Per connection: reads the request, answers the ACK (status 1 and a close for a bad request),
 * then sends about 20 frames a second until the app closes or the board is closed. Frames are
 * jpeg(n), n counting over all connections.
 */
public class MJXBoard extends Board {

	private final ServerSocket server;
	private final Set<Socket> open = new HashSet<Socket>();
	private final Thread acceptThread;

	/** 127.0.0.1, port 80. */
	public MJXBoard() throws IOException {
		this("127.0.0.1", 80);
	}

	public MJXBoard(String host, int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		acceptThread = thread("MJXBoard accept", this::acceptLoop);
	}

	@Override
	public void close() {
		closed = true;
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (this) {
			for (Socket s : open) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			open.clear();
		}
		join(acceptThread);
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket s = server.accept();
				synchronized (this) {
					if (closed) {
						s.close();
						continue;
					}
					open.add(s);
				}
				thread("MJXBoard stream", () -> serve(s));
			} catch (IOException e) {
				if (!closed) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] request = new byte[5];
			in.readFully(request);
			boolean ok = request[0] == 'M' && request[1] == 'J' && request[2] == 'X'
					&& request[3] == 'V' && request[4] == 1;
			out.write(new byte[] { 'M', 'J', 'X', 'A', (byte) (ok ? 0 : 1) });
			out.flush();
			long at = System.currentTimeMillis();
			while (ok && !closed) {
				byte[] frame = makeFrame();
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
				at += FRAME_MS;
				long wait = at - System.currentTimeMillis();
				if (wait > 0) {
					Thread.sleep(wait);
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		} catch (InterruptedException e) {
		} finally {
			synchronized (this) {
				open.remove(s);
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
