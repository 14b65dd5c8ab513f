/*
 * Exercises MJXVideoProtocolParserUtil against fixed byte arrays that stand for the board's side
 * of the socket. Each parser reads from a ByteArrayInputStream and writes to a
 * ByteArrayOutputStream, so tests can both feed replies and inspect the request sent.
 */
package com.ralmerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The framing of the class comment: request "MJXV" 1, ACK "MJXA" status, frames as a 4-byte
 * big-endian length and the JPEG bytes.
 */
public class MJXVideoProtocolParserUtilTest {

	private static final byte[] ACK_OK = { 'M', 'J', 'X', 'A', 0 };

	/**
	 * Tests that only read get an output buffer that nobody checks.
	 */
	private static MJXVideoProtocolParserUtil reading(byte[] board) {
		return new MJXVideoProtocolParserUtil(new ByteArrayInputStream(board),
				new ByteArrayOutputStream());
	}

	@Test
	public void requestIsMagicAndVersion() {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		MJXVideoProtocolParserUtil parser = new MJXVideoProtocolParserUtil(
				new ByteArrayInputStream(new byte[0]), sent);

		assertTrue(parser.sendRequest());
		assertArrayEquals(new byte[] { 'M', 'J', 'X', 'V', 1 }, sent.toByteArray());
	}

	@Test
	public void refusedAckIsFalse() {
		// A status byte other than 0 after "MJXA" must make readACK return false.
		assertFalse(reading(new byte[] { 'M', 'J', 'X', 'A', 1 }).readACK());
	}

	@Test
	public void framesAfterTheAckComeBackExactlyThenNullAtTheEnd() throws Exception {
		// jpeg1 holds bytes shaped like a length prefix and jpeg2 holds "MJXA", so returning both
		// unchanged shows frames are cut by their prefixed length and not by scanning the content.
		byte[] jpeg1 = { (byte) 0xFF, (byte) 0xD8, 0, 0, 0, 5, (byte) 0xFF, (byte) 0xD9 };
		byte[] jpeg2 = { (byte) 0xFF, (byte) 0xD8, 'M', 'J', 'X', 'A', (byte) 0xFF, (byte) 0xD9, 9 };
		ByteArrayOutputStream board = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(board);
		out.write(ACK_OK);
		out.writeInt(jpeg1.length);
		out.write(jpeg1);
		out.writeInt(jpeg2.length);
		out.write(jpeg2);
		MJXVideoProtocolParserUtil parser = reading(board.toByteArray());

		assertTrue(parser.readACK());
		assertArrayEquals(jpeg1, parser.readFrame(0));
		assertArrayEquals(jpeg2, parser.readFrame(0));
		// A clean end of stream after the last frame gives null.
		assertNull(parser.readFrame(0));
	}

	@Test
	public void streamCutInsideAFrameGivesNull() throws Exception {
		ByteArrayOutputStream board = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(board);
		out.write(ACK_OK);
		// The prefix promises 100 bytes but only 40 follow, so the frame is cut short and
		// readFrame must return null.
		out.writeInt(100);
		out.write(new byte[40]);
		MJXVideoProtocolParserUtil parser = reading(board.toByteArray());

		assertTrue(parser.readACK());
		assertNull(parser.readFrame(0));
	}
}
