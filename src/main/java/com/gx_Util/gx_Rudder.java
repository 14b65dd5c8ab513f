package com.gx_Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.milerix.gx_PreferenServer;

/**
 * The flight screen's two sticks, drawn over the stick pads. The throttle stick is the one whose
 * centre sits low: its vertical gives the throttle, 0 at the bottom to 255 at the top, and stays
 * where released; its horizontal gives the rudder. The other stick gives aileron and elevator.
 * Aileron, elevator and rudder run 1..255 around 128 and spring back to 128 on release. A finger
 * moves a stick by how far it is dragged from where it went down. Pads and travel come from the
 * 800x480 design grid: a pad is 300x306, a knob travels 105 units either side and the throttle
 * 216 units up from its centre.
 */
public class gx_Rudder extends View {
	/**
	 * The throttle starts at the bottom, while the other axes start centred.
	 */
	public int throvalue = 0;
	public int ailevalue = 128;
	public int elevvalue = 128;
	public int rudovalue = 128;
	/** Trims, as the settings keep them. */
	public int Level;
	public int LLevel;
	public int Vertical;
	public int Gr_Flag = 0;

	private static final int TOUCH_CONTROL = 1;
	private static final int GRAVITY_CONTROL = 2;

	private int type = TOUCH_CONTROL;
	private int flag = 1;
	private float percentage = 1.0f;
	/**
	 * Until init is called it is 0, and no touch is filtered by height.
	 */
	private int topBottom = 0;

	private int[] centreX = new int[2];
	private int[] centreY = new int[2];
	private int throttleStick = 0;
	private int reachX;
	private int reachY;
	private int knobRadius;

	/**
	 * Per stick (0 left, 1 right): the finger holding it, where it went down, and its deflection
	 * (-1..1); the throttle's height is throvalue itself.
	 */
	private int[] pointerId = { -1, -1 };
	private float[] downX = new float[2];
	private float[] downY = new float[2];
	private float downThrottle;
	private float[] deflectX = new float[2];
	private float[] deflectY = new float[2];

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public gx_Rudder(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Get_Data must return at least 5 values. Index 2 is Vertical, 3 Level and 4 LLevel.
		int[] buf = new gx_PreferenServer(context).Get_Data();
		Vertical = buf[2];
		Level = buf[3];
		LLevel = buf[4];

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: on a 1920x1080 screen, reachX = 252, reachY = 243 and knobRadius = 90 pixels.
		reachX = 105 * dm.widthPixels / 800;
		reachY = 108 * dm.heightPixels / 480;
		knobRadius = 40 * dm.heightPixels / 480;
	}

	/** Touches above the top bar's bottom edge pass through to its buttons. */
	public void init(int bottom) {
		topBottom = bottom;
	}

	public void Set_Rudder(int ld_x, int ld_y, int rd_x, int rd_y) {
		centreX[0] = ld_x;
		centreY[0] = ld_y;
		centreX[1] = rd_x;
		centreY[1] = rd_y;
		// The throttle is the stick with the larger y, lower on screen. With equal y it is the
		// right stick.
		throttleStick = ld_y > rd_y ? 0 : 1;
		invalidate();
	}

	/** Scales aileron and elevator deflection. */
	public void Set_Percentage(float percentage) {
		this.percentage = percentage;
		// Scales only aileron and elevator. The rudder is never scaled.
		updateValues();
	}

	/** 1 shows and enables the sticks, 0 hides and disables them. */
	public void Set_Flag(int flag) {
		this.flag = flag;
		// INVISIBLE keeps the view's space, and onTouchEvent ignores touches while flag is not 1.
		setVisibility(flag == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/** 1 is touch control; 2 is gravity control, where SetPosition gives aileron and elevator. */
	public void SetType(int type) {
		// Going back from gravity to touch recentres the attitude stick, unless a finger is
		// already holding it.
		int attitude = 1 - throttleStick;
		if (this.type == GRAVITY_CONTROL && type == TOUCH_CONTROL && pointerId[attitude] == -1) {
			deflectX[attitude] = 0;
			deflectY[attitude] = 0;
			updateValues();
		}
		this.type = type;
	}

	/** x and y run -15..15: x tilts right, a negative y tilts forward. */
	public void SetPosition(int x, int y) {
		int attitude = 1 - throttleStick;
		// Example: x = 7 gives deflection 0.467 and aileron 187. y = -15 gives full forward and
		// elevator 255. Values past ±15 are held to 1..255 by axis.
		deflectX[attitude] = x / 15f;
		deflectY[attitude] = -y / 15f;
		updateValues();
	}

	public boolean hasPointerTouch() {
		return pointerId[0] != -1 || pointerId[1] != -1;
	}

	/** Puts the throttle knob where throvalue now says. */
	public void updateThrottleDobber() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (flag != 1) {
			return false;
		}
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			float x = event.getX(index);
			float y = event.getY(index);
			// The finger goes to the stick whose centre is horizontally nearer. A tie goes to the
			// left stick.
			int stick = Math.abs(x - centreX[0]) <= Math.abs(x - centreX[1]) ? 0 : 1;
			// The touch is refused when it lands on the top bar, on a stick already held, or on
			// the attitude stick in gravity mode. Returning false on the first finger gives up the
			// whole gesture, so true is kept while another finger still holds a stick.
			if (y < topBottom || pointerId[stick] != -1
					|| (type == GRAVITY_CONTROL && stick != throttleStick)) {
				return hasPointerTouch();
			}
			pointerId[stick] = event.getPointerId(index);
			downX[stick] = x;
			downY[stick] = y;
			// The throttle then moves relative to where it was, not to where the finger landed.
			downThrottle = throvalue / 255f;
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < 2; i++) {
				// Pointer ids survive other fingers lifting, but indices shift, so the index is
				// looked up on every move.
				int pointer = pointerId[i] == -1 ? -1 : event.findPointerIndex(pointerId[i]);
				if (pointer != -1) {
					move(i, event.getX(pointer), event.getY(pointer));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// A finger that holds no stick matches nothing and changes nothing.
			release(event.getPointerId(index));
			break;
		case MotionEvent.ACTION_CANCEL:
			release(pointerId[0]);
			release(pointerId[1]);
			break;
		default:
			break;
		}
		updateValues();
		return true;
	}

	private void move(int stick, float x, float y) {
		deflectX[stick] = clamp((x - downX[stick]) / reachX, -1, 1);
		if (stick == throttleStick) {
			// The throttle spans 2 * reachY. Example: with reachY 243, dragging 243 px up from 0
			// gives 128, and 486 px gives 255.
			throvalue = Math.round(clamp(downThrottle + (downY[stick] - y) / (2 * reachY), 0, 1) * 255);
		} else {
			// Screen y grows downward, so dragging up gives a positive deflection.
			deflectY[stick] = clamp((downY[stick] - y) / reachY, -1, 1);
		}
	}

	private void release(int id) {
		for (int i = 0; i < 2; i++) {
			if (id != -1 && pointerId[i] == id) {
				pointerId[i] = -1;
				// Only deflections reset. The throttle keeps throvalue, but its horizontal rudder
				// deflection recentres.
				deflectX[i] = 0;
				deflectY[i] = 0;
			}
		}
	}

	private void updateValues() {
		int attitude = 1 - throttleStick;
		ailevalue = axis(deflectX[attitude] * percentage);
		elevvalue = axis(deflectY[attitude] * percentage);
		rudovalue = axis(deflectX[throttleStick]);
		invalidate();
	}

	private static int axis(float deflection) {
		// Example: deflection -1 gives 1, 0 gives 128 and 1 gives 255. A percentage above 1 is
		// clamped here.
		return (int) clamp(Math.round(128 + deflection * 127), 1, 255);
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 2; i++) {
			// The throttle knob sits at its centre at 0 and 2 * reachY above it at 255.
			float up = i == throttleStick ? throvalue / 255f * 2 * reachY : deflectY[i] * reachY;
			paint.setColor(i == throttleStick ? Color.rgb(255, 152, 0) : Color.rgb(0, 188, 212));
			canvas.drawCircle(centreX[i] + deflectX[i] * reachX, centreY[i] - up, knobRadius, paint);
		}
	}
}
