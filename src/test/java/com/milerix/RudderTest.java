/*
 * Drives the flight screen's stick view under Robolectric and checks the channel values it
 * reports, with 128 as each channel's rest value. Each test opens the activity with Flight.open,
 * takes its gx_Rudder, acts through the drag, lift, click and sensor helpers, and then ends the
 * activity with pause, stop and destroy. The last test also starts a W10Board and reads the rate
 * bit from the UDP control packets the app sends to it.
 */
package com.milerix;

import static com.milerix.Flight.drag;
import static com.milerix.Flight.lift;
import static com.milerix.Flight.rudder;
import static com.milerix.Flight.waitFor;
import static com.milerix.Flight.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.NetworkInfo;

import com.calnorex.R;
import com.calnorex.boards.W10Board;
import com.gx_Util.gx_Rudder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/**
 * The flight screen's sticks at 800x480: the throttle stick (left) is centred at (180, 361) and
 * travels 216 up, the other (right) at (520, 253) and travels 105 across and 108 up and down.
 */
@RunWith(RobolectricTestRunner.class)
public class RudderTest {

	@Test
	public void dragMovesTheSticksAndReleaseSpringsAllButTheThrottleBack() {
		ActivityController<gxSelectUFOActivity> flight = Flight.open();
		gx_Rudder rudder = rudder(flight.get());
		// Set_Flag(1) must come before any drag: sticksOffTakeNoDrag leaves it out, and the same
		// drags there leave every value at rest.
		rudder.Set_Flag(1);
		// At percentage 1.0, full travel reaches the ends of the range, 1 and 255; lower
		// percentages shorten the span, as the rate test shows.
		rudder.Set_Percentage(1.0f);

		// From the right stick's centre, 105 right and 108 up is full travel on both axes, so
		// aileron and elevation both reach 255.
		drag(rudder, 520, 253, 105, -108);
		assertEquals(255, rudder.ailevalue);
		assertEquals(255, rudder.elevvalue);
		assertTrue(rudder.hasPointerTouch());
		lift(rudder);
		assertEquals(128, rudder.ailevalue);
		assertEquals(128, rudder.elevvalue);
		assertFalse(rudder.hasPointerTouch());
		// The opposite full travel bottoms out at 1, not 0, so the span is 1 to 255 around 128.
		drag(rudder, 520, 253, -105, 108);
		assertEquals(1, rudder.ailevalue);
		assertEquals(1, rudder.elevvalue);
		lift(rudder);

		// 105 left and 216 up on the throttle stick sets throttle 255 and rudder 1; on release
		// only the rudder returns to 128.
		drag(rudder, 180, 361, -105, -216);
		assertEquals(255, rudder.throvalue);
		assertEquals(1, rudder.rudovalue);
		lift(rudder);
		assertEquals(255, rudder.throvalue);
		assertEquals(128, rudder.rudovalue);
		// The drag starts with the throttle held at 255 and moves down 108, half of its 216
		// travel, and the test expects that to give 128.
		drag(rudder, 180, 150, 0, 108);
		lift(rudder);
		assertEquals(128, rudder.throvalue);

		// y 30 lies on the top bar, so this drag must leave the aileron value unchanged.
		drag(rudder, 520, 30, 100, 100);
		assertEquals("touches on the top bar pass through", 128, rudder.ailevalue);
		flight.pause().stop().destroy();
	}

	@Test
	public void sticksOffTakeNoDrag() {
		ActivityController<gxSelectUFOActivity> flight = Flight.open();
		gx_Rudder rudder = rudder(flight.get());
		drag(rudder, 520, 253, 105, -108);
		lift(rudder);
		drag(rudder, 180, 361, 0, -216);
		assertEquals(128, rudder.ailevalue);
		assertEquals(128, rudder.elevvalue);
		assertEquals(0, rudder.throvalue);
		assertFalse(rudder.hasPointerTouch());
		flight.pause().stop().destroy();
	}

	@Test
	public void gravityModeFollowsTheTilt() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the activity opens so that the activity finds a sensor
		// to register with.
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<gxSelectUFOActivity> flight = Flight.open();
		gx_Rudder rudder = rudder(flight.get());
		rudder.Set_Percentage(1.0f);
		// The first click turns gravity mode on, and the second click further down turns it off
		// again.
		flight.get().findViewById(R.id.lw_ufo_gra).performClick();

		// device axes: y (values[1]) tilts right, x (values[0]) below 0 tilts forward
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { -10, 5, 0 }).setTimestamp(1).build());
		// Worked out: 128 + round(8/15 × 127) = 128 + round(67.7) = 196 for a y of 5, while an x
		// of -10 drives elevation to 255.
		assertEquals(128 + Math.round(8 / 15f * 127), rudder.ailevalue);
		assertEquals(255, rudder.elevvalue);

		flight.get().findViewById(R.id.lw_ufo_gra).performClick();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 10, 0 }).setTimestamp(2).build());
		assertEquals(128, rudder.ailevalue);
		assertEquals(128, rudder.elevvalue);
		flight.pause().stop().destroy();
		// Once destroyed, the activity must no longer be registered as a listener for sensor
		// events.
		assertFalse(shadowOf(sensors).hasListener(flight.get()));
	}

	@Test
	public void rateButtonCyclesThePercentageAndItsBitReachesTheControlPacket() throws Exception {
		try (W10Board board = new W10Board()) {
			ActivityController<gxSelectUFOActivity> flight = Flight.open();
			gxSelectUFOActivity activity = flight.get();
			wifi(activity, "GX_UFO", "192.168.10.99", NetworkInfo.State.CONNECTED);
			gx_Rudder rudder = rudder(activity);
			rudder.Set_Flag(1);
			// The stick is held at full right with no lift, so the aileron value follows each
			// change of percentage: 128 + 0.5 × 127 rounds to 192, 0.8 gives 230, and 1.05
			// overshoots and is held at 255.
			drag(rudder, 520, 253, 105, 0);

			// stored step 2 gives 0.5 and the rate bit 8; each press moves on: 0.8, 1.05, 0.5
			int[] aileron = { 192, 230, 255, 192 };
			int[] flag = { 8, 0, 0, 8 };
			for (int press = 0; press < 4; press++) {
				if (press > 0) {
					activity.findViewById(R.id.lw_ufo_turnround).performClick();
				}
				assertEquals(aileron[press], rudder.ailevalue);
				int expected = flag[press];
				// Packets arrive on the board's own thread, so the test polls until the newest
				// packet's byte 5 carries the expected rate bit.
				waitFor(() -> {
					List<byte[]> packets = board.packets();
					return !packets.isEmpty() && packets.get(packets.size() - 1)[5] == expected;
				});
			}
			// Three presses go round the full cycle, so after the fourth state the stored step is
			// back at 2.
			assertEquals(2, new gx_PreferenServer(activity).getPositionControlPercentageFactor());
			flight.pause().stop().destroy();
		}
	}
}
