package com.landedor.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.landedor.ui.StandIns;
import com.landedor.ui.activity.MemberInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

	/** The screen the activity started last. */
	static Intent nextIntent(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Intent intent, Class<T> type) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIns.settle();
		return activity;
	}

	/** The screen the activity started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(nextIntent(from, type), type);
	}

	/** A member's page, as the feeds, lists and web links open it. */
	static MemberInfoActivity memberPage(long uid) {
		return open(new Intent().putExtra("uid", (int) uid), MemberInfoActivity.class);
	}

	/** Settles until the condition holds (work on other threads, such as an upload, ends). */
	static void await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			StandIns.settle();
		}
	}

	/** An object of the stand-in's OSS store, or null when there is none. */
	static byte[] object(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + StandIns.server().host() + path).openConnection();
			if (c.getResponseCode() != 200 || !"application/octet-stream".equals(c.getContentType())) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toByteArray();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A picture in the phone's storage, as the gallery gives it. */
	static File picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery-" + System.nanoTime() + ".png");
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * The phone's storage as the avatar screens need it: mounted, writable, and the file provider's roots
	 * those of this test's storage (the provider keeps the roots it saw first for the whole JVM).
	 */
	static void storage() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}
}
