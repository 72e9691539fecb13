package com.landedor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landedor.ui.api.ServerSetting;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The tests' way to the stand-in server: one server and broker for the JVM, started on first use, with the
 * app's server setting pointed at it; and the waits that deliver Volley's replies on the main looper.
 */
public final class StandIns {

	private static AppServer server;

	private StandIns() {
	}

	public static synchronized AppServer server() {
		if (server == null) {
			try {
				server = new AppServer().start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("landedor.server", server.host());
		ServerSetting.server = server.host();
		return server;
	}

	/** Runs the main looper, with the network threads, until nothing new arrives for a while. */
	public static void settle() {
		settle(Duration.ofMillis(300));
	}

	public static void settle(Duration quiet) {
		long deadline = System.currentTimeMillis() + 10000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > quiet.toMillis()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Lets time pass on the main looper (delayed messages run), then settles. */
	public static void wait(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		settle();
	}

	/** The texts of the shown TextViews (buttons and edits included) under the view, in tree order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
