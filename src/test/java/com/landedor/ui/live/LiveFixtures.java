package com.landedor.ui.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LiveActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.JoinRoomMsg;
import com.landedor.ui.model.LiveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import appserver.LiveRoom;
import appserver.Store;

/**
 * The live tests' helpers: the other side of a live (accounts that are not the one signed in on the app,
 * calling the stand-in server's endpoints as the app would: an anchor publishing, a viewer lighting a
 * heart), and the ways into the live screens and what they show.
 */
final class LiveFixtures {

	private LiveFixtures() {
	}

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/** Builds and shows the screen; closeAll destroys it at the end of the test. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller;
	}

	/** Destroys the screens the test opened, so that none of them hears the next test's events (EventBus). */
	static void closeAll() {
		for (ActivityController<?> controller : opened) {
			try {
				controller.close();
			} catch (RuntimeException e) {
				// already destroyed
			}
		}
		opened.clear();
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

	/** Signs a new user in on the app, on a fresh MQTT client as after a logout (the tests share one JVM). */
	static Store.User signIn(String nickname, int coins) {
		MyApplication.getInstance().disconnectMqtt();
		Store.User user = LiveFixtures.user(nickname);
		user.coinnum = coins;
		return StandIns.signIn(user);
	}

	/** The texts of the room's chat, every message of it. */
	static List<String> chat(Activity room) {
		return adapterTexts(room.findViewById(R.id.rv_chat));
	}

	/** The texts of every item of a RecyclerView's adapter, laid out or not. */
	@SuppressWarnings("unchecked")
	static List<String> adapterTexts(RecyclerView list) {
		List<String> out = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			out.addAll(StandIns.texts(holder.itemView));
		}
		return out;
	}

	/** Opens the room on the app as the live lists do (VideoPlayerActivity.start with the listed LiveInfo). */
	static ActivityController<VideoPlayerActivity> watch(Store.User me, LiveRoom room) {
		LiveInfo info = null;
		for (JsonElement e : LiveFixtures.call(me, "/live/getlivelist.php", "listtype", "all", "isgetbanner", "0")
				.getAsJsonObject("data").getAsJsonArray("livelist")) {
			LiveInfo i = new Gson().fromJson(e.getAsJsonObject().get("liveinfo"), LiveInfo.class);
			if (i.getLiveid().equals(room.id)) {
				info = i;
			}
		}
		Activity list = open(Activity.class, null).get();
		VideoPlayerActivity.start(list, info);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityController<VideoPlayerActivity> controller = open(VideoPlayerActivity.class, intent);
		StandIns.settle();
		return controller;
	}

	/**
	 * Opens the anchor's room as PrepareLiveActivity does after its checks: the JoinRoomMsg of checkcanlive
	 * and the LiveInfo of publishlive as the signed-in user.
	 */
	static ActivityController<LiveActivity> anchor(Store.User me, String desc) {
		Gson gson = new Gson();
		JoinRoomMsg msg = gson.fromJson(LiveFixtures.call(me, "/live/checkcanlive.php").get("data"), JoinRoomMsg.class);
		LiveInfo info = gson.fromJson(LiveFixtures.call(me, "/live/publishlive.php", "livedesc", desc).get("data"),
				LiveInfo.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
		intent.putExtra("intent_live_info", info);
		intent.putExtra("intent_join_room_msg", msg);
		ActivityController<LiveActivity> controller = open(LiveActivity.class, intent);
		StandIns.settle();
		return controller;
	}

	/** The texts of every row of the live list on show (its adapter's views, on screen or not). */
	static List<String> rows(Activity activity) {
		List<String> out = new ArrayList<>();
		FrameLayout content = activity.findViewById(R.id.home_content_framelayout);
		ListView list = content.getChildAt(0).findViewById(R.id.home_guanzhu_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(StandIns.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}
}
