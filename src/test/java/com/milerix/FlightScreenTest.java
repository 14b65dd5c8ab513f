/*
 * Runs gxSelectUFOActivity against W10Board and MJXBoard servers inside the same process. Flight
 * sends the Wi-Fi broadcasts and touches and pumps the main looper while the screen's background
 * threads talk to the boards. Each test chooses a link by SSID and gateway, then polls with
 * waitFor for shown frames, packets received by the board, files under external storage, or
 * toasts. Boards are closed by try-with-resources, and each flight controller ends with pause,
 * stop and destroy.
 */
package com.milerix;

import static com.milerix.Flight.drag;
import static com.milerix.Flight.lift;
import static com.milerix.Flight.pump;
import static com.milerix.Flight.rudder;
import static com.milerix.Flight.waitFor;
import static com.milerix.Flight.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorex.R;
import com.calnorex.boards.MJXBoard;
import com.calnorex.boards.W10Board;
import com.gx_Util.gx_Rudder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/** The flight screen's link, video, photo and recording with the stand-in boards on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FlightScreenTest {
	private static final NetworkInfo.State CONNECTED = NetworkInfo.State.CONNECTED;

	/**
	 * A frame counts as shown only when lw_ufo_bg holds a BitmapDrawable whose bitmap is 160 px
	 * wide, the width these tests expect a board frame to decode to.
	 */
	private static boolean showsFrame(gxSelectUFOActivity activity) {
		ImageView picture = (ImageView) activity.findViewById(R.id.lw_ufo_bg);
		return picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160;
	}

	/**
	 * Returns an empty array for a missing or unreadable file, so it can be polled inside waitFor
	 * before the file has been written.
	 */
	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/** The sockets this process holds open, as Linux lists them. */
	private static long sockets() throws IOException {
		// Counts the entries in /proc/self/fd whose link target starts with "socket:", so it works
		// only where procfs exists; an entry that cannot be read is not counted.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().startsWith("socket:");
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void w10LinkShowsFramesAndSendsTheSticks() throws Exception {
		try (W10Board board = new W10Board()) {
			ActivityController<gxSelectUFOActivity> flight = Flight.open();
			gxSelectUFOActivity activity = flight.get();
			View overlay = activity.findViewById(R.id.lw_ufo_state);
			// The lw_ufo_state overlay stays visible until a known network connects.
			assertEquals(View.VISIBLE, overlay.getVisibility());
			// Baseline socket count, taken before any link exists.
			long open = sockets();

			wifi(activity, "GX_UFO", "192.168.10.99", CONNECTED);
			assertEquals(View.GONE, overlay.getVisibility());
			waitFor(() -> showsFrame(activity));
			// a connection a frame, each closed once read
			int shown = board.frames();
			// More than 40 further frames, each on its own connection, must leave fewer than 6
			// extra sockets, so the connections are not accumulating.
			waitFor(() -> board.frames() > shown + 40);
			assertTrue(sockets() < open + 6);

			gx_Rudder rudder = rudder(activity);
			rudder.Set_Flag(1);
			// In the default hand layout, a finger at (180, 361) dragged up 108 px sets the
			// throttle to 128.
			drag(rudder, 180, 361, 0, -108);
			lift(rudder);
			int throttle = rudder.throvalue;
			assertEquals(128, throttle);
			// format 1 framing: CC aileron elevator throttle rudder flag xor 33; flag 8 is the stored 0.5 rate
			byte[] expected = { (byte) 0xCC, (byte) 128, (byte) 128, (byte) throttle, (byte) 128, 8, (byte) (128 ^ 128 ^ throttle ^ 128 ^ 8), 0x33 };
			// Only the newest packet is compared, because earlier packets may still carry the
			// stick values from before the drag.
			waitFor(() -> {
				List<byte[]> packets = board.packets();
				return !packets.isEmpty() && Arrays.equals(expected, packets.get(packets.size() - 1));
			});

			// After the disconnect and a 200 ms settle, both counts must hold steady for 300 ms,
			// so video and control traffic have both stopped.
			wifi(activity, "GX_UFO", "192.168.10.99", NetworkInfo.State.DISCONNECTED);
			assertEquals(View.VISIBLE, overlay.getVisibility());
			Thread.sleep(200);
			int frames = board.frames();
			int packets = board.packets().size();
			Thread.sleep(300);
			assertEquals(frames, board.frames());
			assertEquals(packets, board.packets().size());
			flight.pause().stop().destroy();
		}
	}

	@Test
	public void w10PhotoAndRecordingLeaveTheBoardsFrames() throws Exception {
		try (W10Board board = new W10Board()) {
			ActivityController<gxSelectUFOActivity> flight = Flight.open();
			gxSelectUFOActivity activity = flight.get();
			wifi(activity, "GX_UFO", "192.168.10.99", CONNECTED);
			waitFor(() -> showsFrame(activity));
			File storage = Environment.getExternalStorageDirectory();

			// The photo toast shows at once; waitFor then polls until board.sent accepts the bytes
			// of the saved IMG_1.png.
			activity.findViewById(R.id.lw_ufo_photo).performClick();
			assertEquals("Take photo successfully!", ShadowToast.getTextOfLatestToast());
			File photo = new File(storage, "WiFiUFO/UFO_Photo/IMG_1.png");
			waitFor(() -> board.sent(read(photo)));

			TextView time = (TextView) activity.findViewById(R.id.lw_ufo_time);
			activity.findViewById(R.id.lw_ufo_video).performClick();
			assertEquals(View.VISIBLE, time.getVisibility());
			// Recording shows the timer, and the wait holds until it reads between 00:01 and
			// 00:09.
			waitFor(() -> time.getText().toString().matches("00:0[1-9]"));
			// a pause (a dialog over the screen) ends the recording, the resume starts the next one
			flight.pause().resume();
			assertEquals(View.VISIBLE, time.getVisibility());
			// stop while the timer loop's message, not its runnable, waits in the queue
			for (int i = 0; i < 500 && activity.handle.hasCallbacks(activity.runnable); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			activity.findViewById(R.id.lw_ufo_video).performClick();
			assertEquals(View.GONE, time.getVisibility());
			assertFalse(activity.handle.hasMessages(0) || activity.handle.hasCallbacks(activity.runnable));
			// Media_2.avi exists because the resume started a second recording, and Media_1.avi is
			// checked by scanning board frame indexes n for the JPEG it begins with.
			assertTrue(new File(storage, "WiFiUFO/UFO_Video/Media_2.avi").exists());
			byte[] video = read(new File(storage, "WiFiUFO/UFO_Video/Media_1.avi"));
			int n = 0;
			while (n < board.frames() && !Arrays.equals(W10Board.jpeg(n), Arrays.copyOf(video, W10Board.jpeg(n).length))) {
				n++;
			}
			assertTrue("the recording starts with a frame of the board", n < board.frames());
			assertTrue("about a second of frames", video.length > 10 * W10Board.jpeg(n).length);
			flight.pause().stop().destroy();
		}
	}

	@Test
	public void mjxLinkShowsFramesAndPhotosGoToDcim() throws Exception {
		try (MJXBoard board = new MJXBoard()) {
			ActivityController<gxSelectUFOActivity> flight = Flight.open();
			gxSelectUFOActivity activity = flight.get();
			wifi(activity, "mjx_cam", "192.168.1.1", CONNECTED);
			assertEquals(View.GONE, activity.findViewById(R.id.lw_ufo_state).getVisibility());
			waitFor(() -> showsFrame(activity));

			activity.findViewById(R.id.lw_ufo_photo).performClick();
			File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_1.png");
			waitFor(() -> board.sent(read(photo)));

			wifi(activity, "mjx_cam", "192.168.1.1", NetworkInfo.State.DISCONNECTED);
			// The 300 ms wait lets the stream wind down before the frame count is sampled, and the
			// count must then hold for a further 300 ms.
			Thread.sleep(300);
			int frames = board.frames();
			Thread.sleep(300);
			assertEquals(frames, board.frames());
			flight.pause().stop().destroy();
		}
	}

	@Test
	public void w60LinkLogsInAndShowsTheSurface() {
		ActivityController<gxSelectUFOActivity> flight = Flight.open();
		gxSelectUFOActivity activity = flight.get();
		// No board serves this link; Flight.open resets userID to 0, so a non-zero value shows
		// that the login step ran.
		wifi(activity, "UFO_W60", "172.16.10.1", CONNECTED);
		assertTrue(gxSelectUFOActivity.userID != 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvForBUG).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.lw_ufo_bg).getVisibility());
		// the SDK reports a shot whose file is missing: no picture, no crash
		File shot = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo/IMG_9.bmp");
		// The callback gets the path of a .bmp that does not exist, and the test checks that no
		// .jpg is written beside it.
		activity.shotCallback(0, shot.getPath().getBytes());
		assertFalse(new File(shot.getParent(), "IMG_9.jpg").exists());
		flight.pause().stop().destroy();
	}

	@Test
	public void unknownNetworkAndNoLinkGiveToasts() {
		ActivityController<gxSelectUFOActivity> flight = Flight.open();
		gxSelectUFOActivity activity = flight.get();
		// An unknown SSID gives the wrong-WiFi toast and leaves the overlay shown.
		wifi(activity, "HomeNet", "10.0.0.1", CONNECTED);
		assertEquals("Connect to wrong WiFi!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lw_ufo_state).getVisibility());

		activity.findViewById(R.id.lw_ufo_photo).performClick();
		assertEquals("Please connect to the WiFi Video Board first!", ShadowToast.getTextOfLatestToast());
		// Both toasts share one text, so the reset makes sure the second assertion sees a new
		// toast.
		ShadowToast.reset();
		activity.findViewById(R.id.lw_ufo_video).performClick();
		assertEquals("Please connect to the WiFi Video Board first!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.lw_ufo_time).getVisibility());
		flight.pause().stop().destroy();
	}

	@Test
	public void reviewOpensTheMenuBackGoesHomeAndPauseSlowsTheThrottle() throws Exception {
		ActivityController<gxSelectUFOActivity> flight = Flight.open();
		gxSelectUFOActivity activity = flight.get();
		activity.findViewById(R.id.lw_ufo_review).performClick();
		assertEquals(gx_Select_ListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Opening the list screen stores index 0 in the "save" preferences.
		assertEquals(0, activity.getSharedPreferences("save", 0).getInt("index", -1));

		flight = Flight.open();
		activity = flight.get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Gx_HomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		flight.pause().stop().destroy();

		flight = Flight.open();
		gx_Rudder rudder = rudder(flight.get());
		// Pausing lets the throttle decay from 200 until it falls below 150; after stop and
		// restart, the value must stay where it was for 300 ms.
		rudder.throvalue = 200;
		flight.pause();
		waitFor(() -> rudder.throvalue < 150);
		flight.stop().restart();
		int held = rudder.throvalue;
		Thread.sleep(300);
		assertEquals(held, rudder.throvalue);
		// paused and resumed without a stop, as under a dialog
		flight.resume().pause();
		waitFor(() -> rudder.throvalue < held);
		flight.resume();
		int kept = rudder.throvalue;
		Thread.sleep(300);
		assertEquals(kept, rudder.throvalue);
		// Runs the queued main-looper tasks before the controller is torn down.
		pump();
		flight.pause().stop().destroy();
	}
}
