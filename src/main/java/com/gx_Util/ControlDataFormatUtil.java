package com.gx_Util;

/**
 * Packs the stick values into the control packet a board takes. One framing for all: a head
 * byte, the payload in the order of the parameters (the four sticks, then the named extras, the
 * booleans as bits of one flag byte, first parameter in bit 0), the XOR of the payload, a tail
 * byte. Example: packageControlData(128, 128, 0, 128, 0, 1) gives CC 80 80 00 80 00 80 33.
 */
public class ControlDataFormatUtil {

	public static byte[] format6699GM(int aile, int elev, int thro, int rudo, int flag, boolean turnaround360) {
		// Five payload bytes, so a 9-byte packet.
		return frame(0x66, 0x99, aile, elev, thro, rudo, flag, bits(turnaround360));
	}

	public static byte[] formatCC33GD(int aile, int elev, int thro, int rudo, int level, int lLevel, int vertical,
			boolean turnaround360, boolean takePhoto, boolean recording) {
		// Eight payload bytes, so an 11-byte packet. turnaround360 is bit 0, takePhoto bit 1,
		// recording bit 2.
		return frame(0xCC, 0x33, aile, elev, thro, rudo, level, lLevel, vertical, bits(turnaround360, takePhoto, recording));
	}

	public static byte[] formatCC33XINXUN(int aile, int elev, int thro, int rudo, boolean ad, boolean aKeyToReturn) {
		return frame(0xCC, 0x33, aile, elev, thro, rudo, bits(ad, aKeyToReturn));
	}

	public static byte[] format6699FLT(int aile, int elev, int thro, int rudo, int flag) {
		return frame(0x66, 0x99, aile, elev, thro, rudo, flag);
	}

	public static byte[] format8833RCLeading(int aile, int elev, int thro, int rudo, int flag) {
		return frame(0x88, 0x33, aile, elev, thro, rudo, flag);
	}

	/** Formats 0 and 2 are framed 0x66...0x99, format 1 0xCC...0x33. */
	public static byte[] packageControlData(int aile, int elev, int thro, int rudo, int flag, int format) {
		// Any format other than 1 gets 0x66...0x99 framing, not only 0 and 2.
		if (format == 1) {
			return frame(0xCC, 0x33, aile, elev, thro, rudo, flag);
		}
		return frame(0x66, 0x99, aile, elev, thro, rudo, flag);
	}

	/**
	 * The first flag goes to bit 0. Example: bits(true, false, true) is 5.
	 */
	private static int bits(boolean... flags) {
		int value = 0;
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				value |= 1 << i;
			}
		}
		return value;
	}

	/**
	 * The packet is always payload length + 3 bytes long.
	 */
	private static byte[] frame(int head, int tail, int... payload) {
		byte[] data = new byte[payload.length + 3];
		int check = 0;
		data[0] = (byte) head;
		for (int i = 0; i < payload.length; i++) {
			// Only the low byte of each value is sent, so values outside 0..255 wrap: 256 goes out
			// as 00 and -1 as FF.
			data[i + 1] = (byte) payload[i];
			check ^= payload[i] & 0xFF;
		}
		data[payload.length + 1] = (byte) check;
		data[payload.length + 2] = (byte) tail;
		return data;
	}
}
