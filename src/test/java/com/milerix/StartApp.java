package com.milerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as Android would: the launcher activity from the manifest,
 * then each activity that the shown one starts, until one stays. Prints the screen that shows and
 * saves its picture as target/screen.png. It asserts nothing, so the test run leaves it out; the
 * README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher is resolved from the manifest's MAIN/LAUNCHER filter, limited to this
		// package.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

		Activity activity;
		do {
			System.out.println("starting " + intent.getComponent().getClassName());
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup() runs the activity through create, start, resume and visible, as a real start
			// would.
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			// This is the intent the activity passed to startActivity, or null if it started none.
			// The loop stops at the first screen that starts nothing.
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null);

		View content = activity.getWindow().getDecorView();
		// The decor view has a size only after setup() has laid it out. A width or height of 0
		// would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(picture));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen shown: " + activity.getClass().getSimpleName() + ", picture in "
				+ file.getAbsolutePath());
	}
}
