package com.milerix;

import android.view.MotionEvent;

/**
 * Joystick input for the SDL player. Before API 12 the platform reports no joysticks, so this
 * base handler takes nothing; SDLJoystickHandler_API12 does the work.
 */
class SDLJoystickHandler {

	/** @return true when the event came from a joystick and was handed on */
	public boolean handleMotionEvent(MotionEvent event) {
		// Returning false leaves every motion event to the caller's own handling.
		return false;
	}

	/**
	 * Nothing to poll, so no joystick is ever added.
	 */
	public void pollInputDevices() {
	}
}
