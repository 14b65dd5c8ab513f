package com.milerix;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.List;

/**
 * Sizes and places the home screen's buttons from the 800x480 design grid, as the flight screen
 * does for its top bar: the buttons stand in one row along the bottom.
 */
public class Zoom {
	private RelativeLayout layout;
	private List<ImageView> buttons;
	private int Width;
	private int Height;

	public Zoom(RelativeLayout layout, List<ImageView> buttons, int Width, int Height) {
		this.layout = layout;
		this.buttons = buttons;
		this.Width = Width;
		this.Height = Height;
	}

	/**
	 * Button i is 110 x 100 on the grid, 130 units right of button i - 1. Example: at Width 800,
	 * button 2 sits at x = 275.
	 */
	public void Repaint_Main(int i) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = 110 * Width / 800;
		lp.height = 100 * Height / 480;
		// On the grid a button's top is at y 350 and its bottom edge at 450 of 480.
		lp.setMargins((i * 130 + 15) * Width / 800, 350 * Height / 480, 0, 0);

		ImageView ImgView = buttons.get(i);
		// The button is removed first because a view can have only one parent. Adding it while
		// attached throws IllegalStateException.
		layout.removeView(ImgView);
		layout.addView(ImgView, lp);
	}
}
