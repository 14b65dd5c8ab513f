package com.milerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calnorex.R;
import com.gx_Util.gx_Rudder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/** Drives the flight screen for the tests as the phone would: Wi-Fi broadcasts, touches, the main looper. */
final class Flight {

	static ActivityController<gxSelectUFOActivity> open() {
		// userID is static and outlives an activity, so it is reset here; the W60 test checks that
		// login makes it non-zero.
		gxSelectUFOActivity.userID = 0;
		ActivityController<gxSelectUFOActivity> flight = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
		// Runs the tasks that setup posted to the main looper.
		pump();
		return flight;
	}

	/** Joins (or, with state DISCONNECTED, leaves) the network with this SSID and gateway. */
	static void wifi(gxSelectUFOActivity activity, String ssid, String gateway, NetworkInfo.State state) {
		WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(manager).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		String[] octets = gateway.split("\\.");
		for (int i = 3; i >= 0; i--) {
			dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(octets[i]);
		}
		shadowOf(manager).setDhcpInfo(dhcp);
		NetworkInfo network = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
		// Android hands a receiver that an activity registered the activity as its context;
		// Robolectric would hand the activity's base context.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Only receivers this activity registered for this action are called, and with the
			// activity as their context.
			if (receiver.context == activity.getBaseContext() && receiver.intentFilter.hasAction(intent.getAction())) {
				receiver.broadcastReceiver.onReceive(activity, intent);
			}
		}
		pump();
	}

	/** Runs what is queued on the main looper, a bounded number of tasks (recording reposts for ever). */
	static void pump() {
		for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// About 5 s in all (250 rounds of 20 ms). The looper is pumped each round so results
		// posted from worker threads run; the final assert fails the test on timeout.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			pump();
		}
		assertTrue(condition.getAsBoolean());
	}

	static gx_Rudder rudder(gxSelectUFOActivity activity) {
		return (gx_Rudder) activity.findViewById(R.id.lw_ufo_rudder);
	}

	/** A finger goes down at (x, y) and moves by (dx, dy), and stays down. */
	static void drag(gx_Rudder rudder, float x, float y, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		// Both events share one time and use the rudder's own coordinates; no UP is sent, so the
		// finger stays down.
		rudder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		rudder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
	}

	static void lift(gx_Rudder rudder) {
		long now = SystemClock.uptimeMillis();
		// Ends the gesture started by drag.
		rudder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
