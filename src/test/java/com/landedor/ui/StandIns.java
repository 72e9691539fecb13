package com.landedor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.VolleyCookie;
import com.google.gson.Gson;
import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.session.UserSessionManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import appserver.Store;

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

	/**
	 * A new account on the stand-in server, signed in on the app as a login does it: the session cookie
	 * in the app's cookie store, then UserSessionManager.saveLogin with the server's user record.
	 */
	public static Store.User signIn(String nickname) {
		AppServer s = server();
		return signIn(s.store.newUser("139" + String.format("%08d", s.store.nextId()), "secret1", nickname));
	}

	/** Signs in an account already on the stand-in server, as signIn(nickname) does. */
	public static Store.User signIn(Store.User user) {
		AppServer s = server();
		ArrayList<String> cookies = new ArrayList<>();
		cookies.add("al=" + s.store.openSession(user.uid) + "; expires=" + AppServer.expires(30) + "; path=/");
		VolleyCookie.setCookie(cookies);
		TutuUsers tutu = new Gson().fromJson(new Gson().toJson(s.store.userInfo(user, user.uid)), TutuUsers.class);
		UserSessionManager.getInstance().saveLogin(RuntimeEnvironment.getApplication(), tutu);
		settle();
		return user;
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
