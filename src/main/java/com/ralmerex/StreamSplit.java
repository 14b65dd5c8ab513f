package com.ralmerex;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Reads a multipart/x-mixed-replace (MJPEG) HTTP response one piece at a time, in the order
 * client uses it: readHeaders for the HTTP headers, skipToBoundary, then readHeaders and
 * readToBoundary for each part.
 *
 * Parts are found by scanning for the boundary line, not by Content-Length. A boundary line is
 * the boundary at the start of a line (after LF, or at the very start of the part); the CRLF (or
 * bare LF) before it belongs to the boundary, not to the part. Once the underlying stream has
 * ended, isAtStreamEnd is true and every further read returns nothing.
 */
public class StreamSplit {

	private final DataInputStream in;
	private boolean streamEnd = false;
	private boolean firstHeaders = true;

	public StreamSplit(DataInputStream in) {
		this.in = in;
	}

	/**
	 * Reads header lines up to the empty line that ends them. Names are lower-cased (Locale.US)
	 * and values trimmed; lines without a colon are ignored. The first call also skips an HTTP
	 * status line ("HTTP/1.x 200 OK") when the stream starts with one. At end of stream the
	 * headers read so far are returned and isAtStreamEnd becomes true.
	 */
	public Hashtable<String, String> readHeaders() throws IOException {
		Hashtable<String, String> headers = new Hashtable<>();
		// Only the first call on this instance may skip a status line; on later calls a line
		// starting "HTTP/" is read as a header.
		boolean first = firstHeaders;
		firstHeaders = false;
		String line;
		while ((line = readLine()) != null) {
			if (first) {
				first = false;
				if (line.startsWith("HTTP/")) {
					continue;
				}
			}
			if (line.length() == 0) {
				break;
			}
			int colon = line.indexOf(':');
			// colon > 0 also ignores a line that starts with a colon, which would give an empty
			// name.
			if (colon > 0) {
				String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
				String value = line.substring(colon + 1).trim();
				// A repeated name keeps only its last value.
				headers.put(name, value);
			}
		}
		return headers;
	}

	/**
	 * Skips lines up to and including the next line that starts with the boundary.
	 */
	public void skipToBoundary(String boundary) throws IOException {
		String line;
		while ((line = readLine()) != null) {
			if (line.startsWith(boundary)) {
				return;
			}
		}
	}

	/**
	 * Returns the bytes up to the next boundary line, without the line break before it, and
	 * consumes the rest of that boundary line. A part that the stream ends in before its boundary
	 * is incomplete and is dropped: the result is then an empty array.
	 */
	public byte[] readToBoundary(String boundary) throws IOException {
		// ISO-8859-1 maps each char to one byte, the same byte-to-char mapping readLine uses. With
		// boundary "--b" the delimiter is the 4 bytes "\n--b".
		byte[] delim = ("\n" + boundary).getBytes("ISO-8859-1");
		byte[] buf = new byte[8192];
		int count = 0;
		while (true) {
			int b = read();
			if (b < 0) {
				return new byte[0];
			}
			// The buffer doubles when full (8192, 16384, ...), so a part may be larger than the
			// first buffer.
			if (count == buf.length) {
				byte[] bigger = new byte[buf.length * 2];
				System.arraycopy(buf, 0, bigger, 0, count);
				buf = bigger;
			}
			buf[count++] = (byte) b;
			int end = -1;
			// Checked after every byte. With delimiter "\n--b", the input "AB\r\n--b" matches at
			// count 7, giving end 3.
			if (count >= delim.length && endsWith(buf, count, delim, 0)) {
				end = count - delim.length;
			} else if (count == delim.length - 1 && endsWith(buf, count, delim, 1)) {
				// the boundary right at the start of the part: an empty part
				end = 0;
			}
			if (end >= 0) {
				// Drops the CR of a CRLF before the boundary: in "AB\r\n--b", end goes from 3 to 2
				// and the part is "AB".
				if (end > 0 && buf[end - 1] == '\r') {
					end--;
				}
				// Consumes the rest of the boundary line, such as a closing "--" and its line
				// break, so the next readHeaders starts on the part's first header.
				readLine();
				byte[] part = new byte[end];
				System.arraycopy(buf, 0, part, 0, end);
				return part;
			}
		}
	}

	public boolean isAtStreamEnd() {
		return streamEnd;
	}

	/**
	 * True when buf[0..count) ends with pattern[from..].
	 */
	private static boolean endsWith(byte[] buf, int count, byte[] pattern, int from) {
		int n = pattern.length - from;
		for (int i = 0; i < n; i++) {
			if (buf[count - n + i] != pattern[from + i]) {
				return false;
			}
		}
		return true;
	}

	private int read() throws IOException {
		// Once end of stream is seen, the underlying stream is never read again.
		if (streamEnd) {
			return -1;
		}
		int b = in.read();
		if (b < 0) {
			streamEnd = true;
		}
		return b;
	}

	/**
	 * One line without its CR/LF, or null when the stream has ended before any byte of it.
	 */
	private String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		while ((b = read()) >= 0) {
			if (b == '\n') {
				break;
			}
			// Each byte becomes one char from 0 to 255.
			line.append((char) b);
		}
		// A last line without a line break is still returned; only an end of stream before any
		// byte gives null.
		if (b < 0 && line.length() == 0) {
			return null;
		}
		int len = line.length();
		if (len > 0 && line.charAt(len - 1) == '\r') {
			line.setLength(len - 1);
		}
		return line.toString();
	}
}
