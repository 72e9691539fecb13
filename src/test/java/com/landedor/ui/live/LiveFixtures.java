package com.landedor.ui.live;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landedor.ui.StandIns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;
import appserver.LiveRoom;
import appserver.Store;

/**
 * The other side of a live for the tests: accounts that are not the one signed in on the app, calling
 * the stand-in server's endpoints as the app would (an anchor publishing, a viewer lighting a heart).
 */
final class LiveFixtures {

	private LiveFixtures() {
	}

	/** A new account on the stand-in server (not signed in on the app). */
	static Store.User user(String nickname) {
		Store store = StandIns.server().store;
		return store.newUser("138" + String.format("%08d", store.nextId()), "secret1", nickname);
	}

	/** The user publishes a live through the server's publish endpoint; its room. */
	static LiveRoom publish(Store.User anchor, String desc, String city) {
		JsonObject data = call(anchor, "/live/publishlive.php", "livedesc", desc, "livelocation", city)
				.getAsJsonObject("data");
		return StandIns.server().store.liveRooms.get(data.get("liveid").getAsString());
	}

	/** A request to the stand-in server as the user (a session of theirs); the whole reply. */
	static JsonObject call(Store.User user, String path, String... params) {
		AppServer server = StandIns.server();
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.host() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.setRequestProperty("Cookie", "al=" + server.store.openSession(user.uid));
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(bytes);
			}
			return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException(path, e);
		}
	}
}
