package com.ralmerex;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

	/**
	 * Returns bm turned clockwise by degrees about its centre. A null bitmap (a frame that didn't
	 * decode) is returned as null.
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, int degrees) {
		if (bm == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees, bm.getWidth() / 2f, bm.getHeight() / 2f);
		// For 90 or 270 degrees the result's width and height swap. Filtering smooths angles that
		// are not multiples of 90.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}
}
