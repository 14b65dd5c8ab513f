/*
 * Drives the launcher, home, help and settings activities with clicks, key events and sensor
 * events under Robolectric, and checks which activity each one starts next, which drawables it
 * shows and what gx_PreferenServer holds afterwards. The settings test then opens the flight
 * screen through Flight, so that the values it stored are checked where gx_Rudder reads them.
 */
package com.milerix;

import static com.milerix.Flight.rudder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnorex.R;
import com.gx_Util.gx_Rudder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

/** The start, home, help and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * Each call takes the next recorded start off the shadow's queue, so two clicks need two
	 * calls; it fails when nothing was started.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Compares drawables by their ConstantState, because the view holds a different Drawable
	 * instance from the one a fresh getDrawable returns for the same resource.
	 */
	private static boolean shows(ImageView view, int drawable) {
		return view.getDrawable().getConstantState()
				.equals(view.getContext().getDrawable(drawable).getConstantState());
	}

	@Test
	public void launcherShowsHomeAndOpensTheHomeScreen() {
		// setup() runs create, start and resume; by then the launcher has finished itself and
		// asked for Gx_HomeActivity.
		Activity launcher = Robolectric.buildActivity(Gx_Cloud_Rover_Activity.class).setup().get();
		assertTrue(launcher.findViewById(R.id.first_home_bg123) instanceof ImageView);
		assertTrue(launcher.isFinishing());
		assertEquals(Gx_HomeActivity.class.getName(), next(launcher));
	}

	@Test
	public void homeOpensEachScreenBackEndsAndGravitySwitchesLandscape() {
		new gx_PreferenServer(RuntimeEnvironment.getApplication()).Save_Data(1, 1, 48, 48, 48);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must be added before the activity is built so that home can register a
		// listener on it; the final assertion checks that the listener is removed again on
		// destroy.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<Gx_HomeActivity> controller = Robolectric.buildActivity(Gx_HomeActivity.class).setup();
		Gx_HomeActivity home = controller.get();
		assertTrue(home.findViewById(R.id.home) instanceof ViewGroup);

		home.findViewById(R.id.start_view).performClick();
		assertEquals(gxSelectUFOActivity.class.getName(), next(home));
		home.findViewById(R.id.help_view).performClick();
		assertEquals(gx_Info_Interface.class.getName(), next(home));
		home.findViewById(R.id.setting_view).performClick();
		assertEquals(gx_Setting.class.getName(), next(home));

		// Each x tilt goes out as one event with a rising timestamp: 6 gives landscape, 4 leaves
		// landscape in place, and -6 turns the screen to reverse landscape.
		float[][] tilts = { { 6, 0, 0 }, { 4, 0, 0 }, { -6, 0, 0 } };
		int[] orientations = { ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE };
		for (int i = 0; i < tilts.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(tilts[i]).setTimestamp(i + 1).build());
			assertEquals(orientations[i], home.getRequestedOrientation());
		}

		// Back on the home screen kills the process, as recorded by ShadowProcess, rather than
		// only finishing the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(home));
	}

	@Test
	public void helpPagesThroughTwoPagesInTheStoredLanguage() {
		// Language switch 1 is saved before the activity is built, and it selects the _cn help
		// drawables.
		new gx_PreferenServer(RuntimeEnvironment.getApplication()).saveLanguageSwitch(1);
		Activity help = Robolectric.buildActivity(gx_Info_Interface.class).setup().get();
		ImageView page = (ImageView) help.findViewById(R.id.info_bg_id);
		ImageView left = (ImageView) help.findViewById(R.id.left_move);
		ImageView right = (ImageView) help.findViewById(R.id.right_move);
		// The first page hides the left arrow, and the version text must end in GX_R1.0.
		assertTrue(shows(page, R.drawable.help_info0_cn));
		assertEquals(ImageView.INVISIBLE, left.getVisibility());
		assertTrue(((TextView) help.findViewById(R.id.version_textview)).getText().toString().endsWith("GX_R1.0"));

		// With two pages, right goes to page 1 and hides itself, and left returns to page 0 and
		// shows the right arrow again.
		right.performClick();
		assertTrue(shows(page, R.drawable.help_info1_cn));
		assertEquals(ImageView.VISIBLE, left.getVisibility());
		assertEquals(ImageView.INVISIBLE, right.getVisibility());
		left.performClick();
		assertTrue(shows(page, R.drawable.help_info0_cn));
		assertEquals(ImageView.INVISIBLE, left.getVisibility());
		assertEquals(ImageView.VISIBLE, right.getVisibility());

		help.findViewById(R.id.info_back).performClick();
		assertEquals(Gx_HomeActivity.class.getName(), next(help));
	}

	@Test
	public void settingsAreKeptAndReadByTheFlightScreen() {
		Activity settings = Robolectric.buildActivity(gx_Setting.class).setup().get();
		ImageView autoSave = (ImageView) settings.findViewById(R.id.lw_auto_saveImage);
		ImageView rightHand = (ImageView) settings.findViewById(R.id.lw_replacement_hand_image);
		// Auto-save starts showing open_icon, and a click toggles it to close_icon.
		assertTrue(shows(autoSave, R.drawable.open_icon));
		autoSave.performClick();
		assertTrue(shows(autoSave, R.drawable.close_icon));
		settings.findViewById(R.id.lw_manual_image).performClick();
		rightHand.performClick();
		assertTrue(shows(rightHand, R.drawable.open_icon));
		// The clean-parameters dialog is confirmed with its neutral button before leaving.
		settings.findViewById(R.id.lw_clean_parameters).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settings.findViewById(R.id.lw_setting_back).performClick();
		assertEquals(Gx_HomeActivity.class.getName(), next(settings));

		// After these clicks, the store holds hand flag 1 and data that starts 2, 1, 0x30.
		gx_PreferenServer stored = new gx_PreferenServer(settings);
		assertEquals(1, stored.Get_Hand_Flag());
		int[] saved = stored.Get_Data();
		assertEquals(2, saved[0]);
		assertEquals(1, saved[1]);
		assertEquals(0x30, saved[2]);

		// right hand: the throttle stick (centred low) is now the right one, the side trim on the left
		ActivityController<gxSelectUFOActivity> flight = Flight.open();
		// A new flight screen loads the three rudder values from the store, and each equals 0x30.
		gx_Rudder rudder = rudder(flight.get());
		assertEquals(0x30, rudder.Vertical);
		assertEquals(0x30, rudder.Level);
		assertEquals(0x30, rudder.LLevel);
		rudder.Set_Flag(1);
		// With the right hand chosen, a finger at x 620 dragged up 216 px drives the throttle to
		// its top of 255, and the trim view sits at left margin 10.
		Flight.drag(rudder, 620, 361, 0, -216);
		Flight.lift(rudder);
		assertEquals(255, rudder.throvalue);
		RelativeLayout.LayoutParams trim = (RelativeLayout.LayoutParams) flight.get()
				.findViewById(R.id.lw_ufo_middom_bg).getLayoutParams();
		assertEquals(10, trim.leftMargin);
		flight.pause().stop().destroy();
	}
}
