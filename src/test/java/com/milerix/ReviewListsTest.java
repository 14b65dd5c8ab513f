/*
 * Covers the saved-media screens: navigation from gx_Select_ListActivity, gx_List_MediaActivity
 * grouping .avi files by modification date, gx_List_PhotoActivity thumbnails and viewer, and
 * deleting videos either by long press or through the select mode. Each test writes its files
 * under WiFiUFO on external storage with set modification times, then opens the list. It idles the
 * main looper after opening and after dialog clicks, so queued work has run before the assertions.
 */
package com.milerix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorex.R;
import com.gx_ExList.CHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReviewListsTest {
	/**
	 * T is a fixed time in epoch milliseconds and DAY is 24 hours in milliseconds, so T and T +
	 * DAY land in two different date groups.
	 */
	private static final long T = 1600000000000L, DAY = 86400000L;

	/**
	 * Creates the parent directories, writes the bytes, then sets the modification time, which the
	 * lists group by.
	 */
	private static File file(String dir, String name, long time, byte[] data) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/" + dir + "/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		f.setLastModified(time);
		return f;
	}

	private static File video(String name, long time) throws Exception {
		return file("UFO_Video", name, time, new byte[16]);
	}

	/**
	 * setup() followed by idle(), so that anything the activity posts during start-up has run.
	 */
	private static <A extends Activity> A open(Class<A> cls) {
		A a = Robolectric.buildActivity(cls).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent() == null ? i.getAction() + " " + i.getType() : i.getComponent().getClassName();
	}

	/**
	 * Confirms the latest dialog with its neutral button, then idles so that the list and labels
	 * update.
	 */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/**
	 * 400x400 is large enough that the thumbnail check (at most 100 px wide) proves the image was
	 * scaled down.
	 */
	private static byte[] image(Bitmap.CompressFormat format) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		return out.toByteArray();
	}

	// A 2x2 24-bit BMP, black: 54 header bytes and two rows of 6 pixel bytes padded to 8.
	private static byte[] bmp() {
		// Header fields in order: BM, file size 70, reserved 0, pixel offset 54, info size 40,
		// width 2, height 2, one plane, 24 bits, no compression, image size 16; the pixel bytes
		// stay zero.
		ByteBuffer b = ByteBuffer.allocate(70).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'B').put((byte) 'M').putInt(70).putInt(0).putInt(54).putInt(40).putInt(2).putInt(2)
				.putShort((short) 1).putShort((short) 24).putInt(0).putInt(16);
		return b.array();
	}

	@Test
	public void reviewMenuOpensListsAndGoesBack() {
		gx_Select_ListActivity a = open(gx_Select_ListActivity.class);
		a.findViewById(R.id.lw_list_photo).performClick();
		assertEquals(gx_List_PhotoActivity.class.getName(), next(a));
		a.findViewById(R.id.lw_list_media).performClick();
		assertEquals(gx_List_MediaActivity.class.getName(), next(a));
		// Back from the menu goes to the flight screen, while the back button, with index 2
		// stored, goes home.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(gxSelectUFOActivity.class.getName(), next(a));
		a.getSharedPreferences("save", 0).edit().putInt("index", 2).commit();
		a.findViewById(R.id.lw_list_back).performClick();
		assertEquals(Gx_HomeActivity.class.getName(), next(a));
	}

	@Test
	public void videoListGroupsAviFilesByDate() throws Exception {
		// With no videos saved yet, the mnotice view is visible.
		assertEquals(View.VISIBLE, open(gx_List_MediaActivity.class).findViewById(R.id.mnotice).getVisibility());
		video("a.avi", T);
		video("b.avi", T + DAY);
		video("c.avi", T + DAY);
		// note.txt is ignored; only the three .avi files are listed.
		video("note.txt", T);
		gx_List_MediaActivity a = open(gx_List_MediaActivity.class);
		ExpandableListView l = a.findViewById(R.id.LMedia);
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		Map<Object, Integer> counts = new HashMap<>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			counts.put(ad.getGroup(g), ad.getChildrenCount(g));
		}
		Map<Object, Integer> want = new HashMap<>();
		// Group keys are java.sql.Date strings (yyyy-mm-dd); T's date has one child and T + DAY's
		// date has two.
		want.put(new java.sql.Date(T).toString(), 1);
		want.put(new java.sql.Date(T + DAY).toString(), 2);
		assertEquals(want, counts);
		// Group row 0 shows its own child count in gcount.
		assertEquals(String.valueOf(ad.getChildrenCount(0)), ((TextView) l.getChildAt(0).findViewById(R.id.gcount)).getText());
		assertEquals(View.GONE, a.findViewById(R.id.mnotice).getVisibility());

		File first = ((CHolder) ad.getChild(0, 0)).file;
		l.performItemClick(l.getChildAt(1), 1, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " video/*", play.getAction() + " " + play.getType());
		assertEquals(Uri.fromFile(first), play.getData());
	}

	@Test
	public void photoListShowsThumbnailsOpensViewerAndGoesBack() throws Exception {
		// All three photos share one time, so they form one group of three; PNG, JPEG and BMP each
		// get a thumbnail at most 100 px wide.
		file("UFO_Photo", "IMG_1.png", T, image(Bitmap.CompressFormat.PNG));
		file("UFO_Photo", "IMG_2.jpg", T, image(Bitmap.CompressFormat.JPEG));
		file("UFO_Photo", "IMG_3.bmp", T, bmp());
		gx_List_PhotoActivity a = open(gx_List_PhotoActivity.class);
		ExpandableListView l = a.findViewById(R.id.LPhoto);
		assertEquals(1, l.getExpandableListAdapter().getGroupCount());
		assertEquals(3, l.getExpandableListAdapter().getChildrenCount(0));
		for (int i = 1; i <= 3; i++) {
			Bitmap thumb = ((BitmapDrawable) ((ImageView) l.getChildAt(i).findViewById(R.id.imgView)).getDrawable()).getBitmap();
			assertTrue(thumb.getWidth() <= 100);
		}
		l.performItemClick(l.getChildAt(1), 1, 0);
		assertEquals(Intent.ACTION_VIEW + " image/*", next(a));
		TextView back = a.findViewById(R.id.cancle_button);
		assertEquals("Back", back.getText().toString());
		// The back button finishes the list and returns to the select menu.
		back.performClick();
		assertTrue(a.isFinishing());
		assertEquals(gx_Select_ListActivity.class.getName(), next(a));
	}

	@Test
	public void longPressDeletesOneVideo() throws Exception {
		video("a.avi", T);
		video("b.avi", T);
		ExpandableListView l = open(gx_List_MediaActivity.class).findViewById(R.id.LMedia);
		File gone = ((CHolder) l.getExpandableListAdapter().getChild(0, 0)).file;
		// A long press at flat position 1 targets child 0; after confirming, that file is gone and
		// the one left is the other file.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(1), 1, 0);
		ok();
		assertFalse(gone.exists());
		assertEquals(1, l.getExpandableListAdapter().getChildrenCount(0));
		assertNotEquals(gone, ((CHolder) l.getExpandableListAdapter().getChild(0, 0)).file);
	}

	@Test
	public void selectTicksDeletesAndCancels() throws Exception {
		video("a.avi", T);
		video("b.avi", T);
		video("c.avi", T);
		gx_List_MediaActivity a = open(gx_List_MediaActivity.class);
		ExpandableListView l = a.findViewById(R.id.LMedia);
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		TextView del = a.findViewById(R.id.delete_button), cancel = a.findViewById(R.id.cancle_button);
		// Select enters tick mode with Delete(0); a row tap at position 1 and a box tap at
		// position 2 each tick one, giving Delete(2).
		del.performClick();
		idle();
		assertEquals("Delete(0)", del.getText().toString());
		CHolder kept = (CHolder) ad.getChild(0, 2);
		l.performItemClick(l.getChildAt(1), 1, 0); // a row tap
		((CheckBox) l.getChildAt(2).findViewById(R.id.check_box)).performClick(); // a box tap
		idle();
		assertEquals("Delete(2)", del.getText().toString());
		// Deleting removes a.avi and b.avi and leaves only kept, c.avi, both in the list and on
		// disk.
		del.performClick();
		ok();
		assertEquals("Delete(0)", del.getText().toString());
		assertEquals(1, ad.getChildrenCount(0));
		assertTrue(kept.file.exists());
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video").list().length);
		// kept is now at position 1, so a tap ticks it and gives Delete(1); cancel then resets
		// both labels and unticks and hides its box.
		l.performItemClick(l.getChildAt(1), 1, 0);
		idle();
		assertEquals("Delete(1)", del.getText().toString());
		cancel.performClick();
		idle();
		assertEquals("Select", del.getText().toString());
		assertEquals("Back", cancel.getText().toString());
		assertFalse(kept.checked);
		assertFalse(kept.checkBox.isChecked());
		assertEquals(View.GONE, kept.checkBox.getVisibility());
	}
}
