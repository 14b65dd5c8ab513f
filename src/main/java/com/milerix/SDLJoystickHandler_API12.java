/*
 * Keeps the native joystick list in step with the devices present and forwards their axis moves.
 * joystickIds records what has been announced: each poll adds ids not yet seen and removes those
 * gone. Each joystick move becomes one onNativeJoy call per motion range, numbered by its place in
 * the list.
 */
package com.milerix;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the joysticks attached to the phone, and their axes, to the SDL player through
 * gxSelectUFOActivity's natives.
 */
class SDLJoystickHandler_API12 extends SDLJoystickHandler {
	private List<Integer> joystickIds = new ArrayList<Integer>();

	@Override
	public void pollInputDevices() {
		List<Integer> present = new ArrayList<Integer>();
		for (int id : gxSelectUFOActivity.inputGetInputDeviceIds(InputDevice.SOURCE_CLASS_JOYSTICK)) {
			present.add(id);
			if (!joystickIds.contains(id)) {
				InputDevice device = InputDevice.getDevice(id);
				gxSelectUFOActivity.nativeAddJoystick(id, device.getName(), 0, -1,
						device.getMotionRanges().size(), 0, 0);
				joystickIds.add(id);
			}
		}
		// A copy is iterated because ids are removed from joystickIds inside the loop.
		for (Integer id : new ArrayList<Integer>(joystickIds)) {
			if (!present.contains(id)) {
				gxSelectUFOActivity.nativeRemoveJoystick(id);
				// id is an Integer, so remove takes out that value, not the element at that index.
				joystickIds.remove(id);
			}
		}
	}

	@Override
	public boolean handleMotionEvent(MotionEvent event) {
		InputDevice device = event.getDevice();
		if (device == null || (event.getSource() & InputDevice.SOURCE_JOYSTICK) == 0
				|| event.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		// Each axis is scaled from its own range to -1..1.
		List<InputDevice.MotionRange> ranges = device.getMotionRanges();
		for (int i = 0; i < ranges.size(); i++) {
			InputDevice.MotionRange range = ranges.get(i);
			// Example: for an axis with range -1..1 reading 0.5, (0.5 + 1) / 2 * 2 - 1 gives 0.5.
			float value = (event.getAxisValue(range.getAxis()) - range.getMin()) / range.getRange() * 2 - 1;
			gxSelectUFOActivity.onNativeJoy(event.getDeviceId(), i, value);
		}
		return true;
	}
}
