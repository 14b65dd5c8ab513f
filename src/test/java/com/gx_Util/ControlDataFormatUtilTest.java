/*
 * Checks the exact byte frames ControlDataFormatUtil builds for its generic packageControlData
 * call and for each named format, with the XOR worked out in the expected array so that a change
 * in field order or checksum shows at once.
 */
package com.gx_Util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Head, payload in parameter order, XOR of the payload, tail. */
public class ControlDataFormatUtilTest {

	/**
	 * Narrows each int to a byte, keeping only its low 8 bits, so expected frames can be written
	 * as unsigned values such as 0xF0 or 0x99.
	 */
	private static byte[] bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
		return data;
	}

	@Test
	public void packageControlDataFramesEachFormat() {
		byte[] payload66 = bytes(0x66, 0x10, 0xF0, 0xFF, 0x01, 0x08, 0x10 ^ 0xF0 ^ 0xFF ^ 0x01 ^ 0x08, 0x99);
		// Selectors 0 and 2 both give the 66..99 frame, while selector 1 gives CC..33; its
		// checksum 128^128^0^128^0 works out to 0x80.
		assertArrayEquals(payload66, ControlDataFormatUtil.packageControlData(0x10, 0xF0, 0xFF, 0x01, 0x08, 0));
		assertArrayEquals(payload66, ControlDataFormatUtil.packageControlData(0x10, 0xF0, 0xFF, 0x01, 0x08, 2));
		assertArrayEquals(bytes(0xCC, 0x80, 0x80, 0x00, 0x80, 0x00, 0x80, 0x33),
				ControlDataFormatUtil.packageControlData(128, 128, 0, 128, 0, 1));
	}

	@Test
	public void namedFormatsCarryTheirExtrasAndFlagBits() {
		// The boolean arguments pack into one flag byte with the first in bit 0: true,false,true
		// gives 0b101, a single true gives 1, and false,true gives 0b10.
		assertArrayEquals(bytes(0xCC, 1, 2, 3, 4, 0x30, 0x31, 0x32, 0b101, 1 ^ 2 ^ 3 ^ 4 ^ 0x30 ^ 0x31 ^ 0x32 ^ 0b101, 0x33),
				ControlDataFormatUtil.formatCC33GD(1, 2, 3, 4, 0x30, 0x31, 0x32, true, false, true));
		assertArrayEquals(bytes(0x66, 1, 2, 3, 4, 9, 1, 1 ^ 2 ^ 3 ^ 4 ^ 9 ^ 1, 0x99),
				ControlDataFormatUtil.format6699GM(1, 2, 3, 4, 9, true));
		assertArrayEquals(bytes(0xCC, 1, 2, 3, 4, 0b10, 1 ^ 2 ^ 3 ^ 4 ^ 0b10, 0x33),
				ControlDataFormatUtil.formatCC33XINXUN(1, 2, 3, 4, false, true));
		assertArrayEquals(bytes(0x66, 1, 2, 3, 4, 5, 1 ^ 2 ^ 3 ^ 4 ^ 5, 0x99),
				ControlDataFormatUtil.format6699FLT(1, 2, 3, 4, 5));
		assertArrayEquals(bytes(0x88, 1, 2, 3, 4, 5, 1 ^ 2 ^ 3 ^ 4 ^ 5, 0x33),
				ControlDataFormatUtil.format8833RCLeading(1, 2, 3, 4, 5));
	}
}
