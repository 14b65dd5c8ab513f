/*
 * Feeds StreamSplit in-memory multipart/x-mixed-replace responses and checks its header maps,
 * boundary skipping and part bodies. The helpers join the byte pieces into one DataInputStream and
 * take the boundary out of the content-type value. Header keys come back in lower case and values
 * trimmed. Part bodies are read up to the boundary, so their bytes, including line breaks and
 * dashes, come back exactly. A stream that ends early yields an empty array and isAtStreamEnd
 * turns true.
 */
package com.ralmerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Reads streams in client.Start()'s order: readHeaders, the boundary from the content type,
 * skipToBoundary, then readHeaders, isAtStreamEnd and readToBoundary for each part.
 */
public class StreamSplitTest {

	/**
	 * The double space after the colon and the trailing space test trimming. Content-Length says
	 * 12 although jpeg1 has 19 bytes, so the body is cut at the boundary and not by that length.
	 */
	private static final String HEAD = "HTTP/1.0 200 OK\r\n"
			+ "Content-Type:  multipart/x-mixed-replace;boundary=frame \r\n"
			+ "\r\n"
			+ "--frame\r\n"
			+ "Content-Type: image/jpeg\r\n"
			+ "Content-Length: 12\r\n"
			+ "\r\n";

	private static StreamSplit split(byte[]... pieces) throws Exception {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] p : pieces) {
			all.write(p);
		}
		return new StreamSplit(new DataInputStream(new ByteArrayInputStream(all.toByteArray())));
	}

	private static byte[] ascii(String s) throws Exception {
		return s.getBytes("ISO-8859-1");
	}

	/** The boundary as client takes it out of the content type. */
	private static String boundaryOf(Hashtable headers) {
		String contentType = (String) headers.get("content-type");
		// 9 is the length of "boundary="; "boundary=frame" gives "frame".
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		// The "--" is added only when missing, so "frame" and "--frame" both become "--frame".
		return boundary.startsWith("--") ? boundary : "--" + boundary;
	}

	@Test(timeout = 5000)
	public void twoPartsComeOutExactlyEvenWithLineBreaksAndDashesInside() throws Exception {
		// It holds "--", CRLF and the near-match "--framX" so that partial boundaries must be kept
		// as body bytes.
		byte[] jpeg1 = { (byte) 0xFF, (byte) 0xD8, '\r', '\n', '-', '-', '\r', '\n', '-', '-', 'f',
				'r', 'a', 'm', 'X', '\n', '-', (byte) 0xFF, (byte) 0xD9 };
		// It ends in "--frame\r\n" with no CRLF before it, so the true boundary is only the one in
		// the bytes that follow.
		byte[] jpeg2 = { (byte) 0xFF, (byte) 0xD8, '-', '-', 'f', 'r', 'a', 'm', 'e', '\r', '\n' };
		StreamSplit multi = split(ascii(HEAD), jpeg1,
				ascii("\r\n--frame\r\ncontent-type: image/jpeg\r\n\r\n"), jpeg2,
				ascii("\r\n--frame\r\n"));

		Hashtable headers = multi.readHeaders();
		assertEquals("multipart/x-mixed-replace;boundary=frame", headers.get("content-type"));
		String boundary = boundaryOf(headers);
		assertEquals("--frame", boundary);
		multi.skipToBoundary(boundary);

		// This part's header is written as "content-type:", and the lookup still finds it under
		// the lower-case key.
		Hashtable part = multi.readHeaders();
		assertFalse(multi.isAtStreamEnd());
		assertEquals("image/jpeg", part.get("content-type"));
		assertEquals("12", part.get("content-length"));
		assertArrayEquals(jpeg1, multi.readToBoundary(boundary));

		part = multi.readHeaders();
		assertEquals("image/jpeg", part.get("content-type"));
		assertArrayEquals(jpeg2, multi.readToBoundary(boundary));
	}

	@Test(timeout = 5000)
	public void headersWithoutStatusLineKeepTheirFirstLine() throws Exception {
		// No HTTP status line here, so the first line must be parsed as a header and not thrown
		// away.
		StreamSplit multi = split(ascii("Content-Type: multipart/x-mixed-replace;boundary=b\r\n"
				+ "Server: board\r\n\r\n"));

		Hashtable headers = multi.readHeaders();

		assertEquals("multipart/x-mixed-replace;boundary=b", headers.get("content-type"));
		assertEquals("board", headers.get("server"));
	}

	@Test(timeout = 5000)
	public void streamCutInsideAPartGivesAnEmptyArrayAndEnds() throws Exception {
		StreamSplit multi = split(ascii(HEAD), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });

		String boundary = boundaryOf(multi.readHeaders());
		multi.skipToBoundary(boundary);
		multi.readHeaders();
		assertFalse(multi.isAtStreamEnd());

		assertEquals(0, multi.readToBoundary(boundary).length);
		assertTrue(multi.isAtStreamEnd());
	}

	@Test(timeout = 5000)
	public void streamCutBeforeTheFirstBoundaryEnds() throws Exception {
		// The stream ends inside "--fra", before any full boundary, so no part can be read.
		StreamSplit multi = split(ascii("HTTP/1.0 200 OK\r\n"
				+ "Content-Type: multipart/x-mixed-replace;boundary=frame\r\n\r\n--fra"));

		String boundary = boundaryOf(multi.readHeaders());
		multi.skipToBoundary(boundary);
		multi.readHeaders();

		assertTrue(multi.isAtStreamEnd());
		assertEquals(0, multi.readToBoundary(boundary).length);
	}
}
