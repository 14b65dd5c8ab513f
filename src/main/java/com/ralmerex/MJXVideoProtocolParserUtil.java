package com.ralmerex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The MJX video framing, one connection per stream:
 * <ul>
 * <li>request, client to board: the ASCII bytes "MJXV" then one version byte, VERSION (1);</li>
 * <li>ACK, board to client: the ASCII bytes "MJXA" then one status byte, 0 for OK, anything
 * else for a refusal;</li>
 * <li>then frames, board to client, until either side closes: each is a 4-byte big-endian
 * length, from 1 to 4 MiB (MAX_FRAME), followed by that many bytes of one JPEG picture.</li>
 * </ul>
 * A length outside 1..MAX_FRAME, or a stream that ends inside a frame, means the stream is
 * broken.
 */
public class MJXVideoProtocolParserUtil {

	private static final byte[] REQUEST_MAGIC = { 'M', 'J', 'X', 'V' };
	private static final byte[] ACK_MAGIC = { 'M', 'J', 'X', 'A' };
	private static final int VERSION = 1;
	private static final int ACK_OK = 0;
	private static final int MAX_FRAME = 4 * 1024 * 1024;

	private final DataInputStream in;
	private final OutputStream out;

	public MJXVideoProtocolParserUtil(InputStream in, OutputStream out) {
		// DataInputStream gives readInt (4 bytes, big-endian, as the frame length is sent) and
		// readFully, which blocks until the whole array is filled or throws at end of stream.
		this.in = new DataInputStream(in);
		this.out = out;
	}

	/**
	 * Writes the request. False when it can't be written.
	 */
	public boolean sendRequest() {
		try {
			out.write(REQUEST_MAGIC);
			// write(int) sends only the low 8 bits, so this is the single version byte.
			out.write(VERSION);
			// Without the flush a buffered stream could hold the request while the client waits
			// for the ACK.
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the ACK. True only for the ACK magic with status ACK_OK; a refusal, other bytes or a
	 * stream that ends first give false.
	 */
	public boolean readACK() {
		try {
			// Four magic bytes plus the status byte.
			byte[] ack = new byte[ACK_MAGIC.length + 1];
			in.readFully(ack);
			for (int i = 0; i < ACK_MAGIC.length; i++) {
				if (ack[i] != ACK_MAGIC[i]) {
					return false;
				}
			}
			return ack[ACK_MAGIC.length] == ACK_OK;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads the next frame and returns its JPEG bytes, or null when the stream has ended or is
	 * broken. The frame's length comes from the stream; the parameter is not used (callers pass
	 * 0).
	 */
	public byte[] readFrame(int length) {
		try {
			int size = in.readInt();
			// The length is checked before the allocation, so a corrupt or negative length never
			// becomes an array size.
			if (size < 1 || size > MAX_FRAME) {
				return null;
			}
			byte[] frame = new byte[size];
			in.readFully(frame);
			return frame;
		} catch (IOException e) {
			return null;
		}
	}
}
