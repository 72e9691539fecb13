/*
 * Runs the app by hand and asserts nothing. It starts the StandIns server, sets up WelcomeActivity
 * and lets four seconds pass, and walks past the guide pages if they are visible. It then pops the
 * welcome screen's started intents until one names MainActivity, and builds that screen from the
 * intent. show prints each screen's texts, along with any dialog still showing over MainActivity,
 * and save draws MainActivity's decor view into target/start-screen.png. If the welcome screen
 * never starts MainActivity, the run prints so and ends before the picture is taken.
 */
package com.landedor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the stand-in server and broker on loopback, then the manifest's launcher under
 * Robolectric, on to MainActivity; prints what the screen shows and saves a picture of it under target/.
 * Not a test of the suite (surefire's name patterns leave it out): run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server on " + StandIns.server().host());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		StandIns.settle();
		show("WelcomeActivity", welcome);
		// Four seconds are let pass before checking whether the guide is visible and which
		// activities the welcome screen started.
		StandIns.wait(Duration.ofSeconds(4));
		ViewPager guide = welcome.findViewById(R.id.viewpager);
		if (guide.getVisibility() == View.VISIBLE) {
			// the first run shows the guide pages: the last one goes on
			show("WelcomeActivity (guide)", welcome);
			// Jumps without animation to the last page (count minus one, so index 2 of 3 pages),
			// then clicks every child of the pager, because which child holds the last page's
			// button is not fixed.
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			StandIns.settle();
			for (int i = 0; i < guide.getChildCount(); i++) {
				guide.getChildAt(i).performClick();
			}
			StandIns.settle();
		}
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// getNextStartedActivity removes one intent per call, so skipping intents with no
		// component or for another activity leaves next as either MainActivity's intent or null.
		while (next != null && (next.getComponent() == null
				|| !MainActivity.class.getName().equals(next.getComponent().getClassName()))) {
			System.out.println("started " + next);
			next = shadowOf(welcome).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("WelcomeActivity did not go on to MainActivity");
			return;
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		StandIns.settle();
		show("MainActivity", main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== and over it, a dialog:");
			for (String text : StandIns.texts(dialog.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
		}
		File png = new File("target/start-screen.png");
		save(main.getWindow().getDecorView(), png);
		System.out.println("screen saved to " + png.getAbsolutePath());
	}

	private static void show(String name, Activity activity) {
		System.out.println("== " + name + " shows:");
		for (String text : StandIns.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}

	private static void save(View view, File file) throws Exception {
		// A view that has not been laid out has width or height 0, which createBitmap rejects, so
		// each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
