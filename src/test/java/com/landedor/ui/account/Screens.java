package com.landedor.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.landedor.ui.StandIns;

import org.robolectric.Robolectric;

/** Helpers of the account, profile and settings tests: going from screen to screen as the app does. */
final class Screens {

	private Screens() {
	}

	/** A phone number no account has yet. */
	static String newPhone() {
		return "138" + String.format("%08d", StandIns.server().store.nextId());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		StandIns.settle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The screen the activity started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIns.settle();
		return activity;
	}
}
