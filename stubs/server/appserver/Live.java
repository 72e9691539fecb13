package appserver;

import static appserver.AppServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The live rooms (part of the stand-in for the app's server): lives that users publish and end, the
 * live lists (all, and the square's top lives), members who join (joinliveroom) and leave (exitliveroom,
 * or unsubscribing the room's MQTT topic), hearts, gifts that cost the sender's coins and count as beans
 * for the anchor, muting, the room's chat, the contribution ranking, the summary of an ended live, user
 * reports and the app's action logs. A room's id is its MQTT topic: hearts reach the room over the broker
 * from here, chat texts and gifts the app publishes itself.
 */
final class Live {

	/** Members and gift givers per page. */
	static final int PAGE = 20;
	/** How long the app keeps a live list in its cache, in seconds. */
	static final int EXPIRES = 60;

	private Live() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/live/getlivelist.php", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			int sort = 0;
			for (LiveRoom room : living(store)) {
				list.add(map("liveinfo", liveInfo(server, room, call.uid()), "sortvalue", ++sort, "expirestime", EXPIRES));
			}
			return map("livelist", list, "bannerlist", new ArrayList<>(), "expirestime", EXPIRES,
					"fullscreenlivecount", 0, "havenewcontentfollow", 0,
					"servertime", String.valueOf(System.currentTimeMillis() / 1000));
		});
		server.route("/live/gettoplivelist.php", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (LiveRoom room : living(store)) {
				if (list.size() < 10) {
					list.add(map("liveinfo", liveInfo(server, room, call.uid()), "sortvalue", list.size() + 1,
							"expirestime", EXPIRES));
				}
			}
			return map("showlivelist", list);
		});
		server.route("/live/checkcanlive.php", call -> {
			call.requireUid();
			return map("jionroomsystemmsg", notice(store));
		});
		server.route("/live/publishlive.php", call -> {
			long uid = call.requireUid();
			// one live a user: one still open (the app was closed while live) ends now
			for (LiveRoom old : store.liveRooms.values()) {
				if (old.uid == uid && old.living()) {
					old.endtime = System.currentTimeMillis() / 1000;
				}
			}
			LiveRoom room = new LiveRoom("live" + store.nextId(), uid, call.get("livedesc", ""),
					call.get("livelocation", ""));
			store.liveRooms.put(room.id, room);
			AppServer.LOG.info("live " + room.id + " by " + uid);
			return liveInfo(server, room, uid);
		});
		server.route("/live/joinliveroom.php", call -> {
			long uid = call.requireUid();
			LiveRoom room = room(store, call);
			if (room.living() && uid != room.uid) {
				room.members.put(uid, System.currentTimeMillis());
				room.viewers.add(uid);
			}
			return map("liveinfo", liveInfo(server, room, uid), "jionroomsystemmsg", notice(store));
		});
		server.route("/live/exitliveroom.php", call -> {
			long uid = call.requireUid();
			LiveRoom room = room(store, call);
			if (uid == room.uid) {
				if (room.living()) {
					room.endtime = System.currentTimeMillis() / 1000;
					room.members.clear();
				}
			} else {
				room.members.remove(uid);
			}
			return null;
		});
		server.route("/live/getliveroommembers.php", call -> {
			long uid = call.uid();
			LiveRoom room = room(store, call);
			List<Long> members = new ArrayList<>(room.members.keySet());
			// the biggest givers first, then by when they joined
			members.sort(Comparator.comparing((Long m) -> -room.contributions.getOrDefault(m, 0))
					.thenComparing(m -> room.members.getOrDefault(m, 0L)));
			int from = (int) Math.max(0, call.getLong("startflag", 0));
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = from; i < members.size() && list.size() < PAGE; i++) {
				Store.User u = store.user(members.get(i));
				if (u != null) {
					list.add(map("listflag", String.valueOf(i + 1), "userinfo", store.userInfo(u, uid)));
				}
			}
			Store.User anchor = store.user(room.uid);
			return map("total", members.size(), "list", list, "diggcount", room.diggcount,
					"incomebeannum", room.income, "isforbiden", room.muted.contains(uid) ? 1 : 0,
					"liveroomuserinfo", anchor == null ? null : store.userInfo(anchor, uid));
		});
		server.route("/live/livelight.php", call -> {
			long uid = call.requireUid();
			LiveRoom room = livingRoom(store, call);
			synchronized (room) {
				room.diggcount++;
			}
			Store.User me = store.user(uid);
			if (room.lighters.add(uid)) {
				// the first heart of a member shows in the room's chat
				server.publish(room.id, custom(me, "10"));
			}
			server.publish(room.id, custom(me, "9"));
			return null;
		});
		server.route("/live/setlivechatstatus.php", call -> {
			long uid = call.requireUid();
			LiveRoom room = room(store, call);
			if (uid != room.uid) {
				throw new AppServer.Fail(10003, "只有主播可以禁言");
			}
			long to = call.getLong("touid", 0);
			if (store.user(to) == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			// 1 lets the member speak, 0 mutes them (as the member card shows it)
			if ("0".equals(call.get("livechatstatus"))) {
				room.muted.add(to);
			} else {
				room.muted.remove(to);
			}
			return null;
		});
		server.route("/live/getlivepresentlist.php", call -> {
			call.requireUid();
			LiveRoom room = room(store, call);
			List<Map.Entry<Long, Integer>> givers = new ArrayList<>(room.contributions.entrySet());
			givers.sort((a, b) -> b.getValue() - a.getValue());
			int from = (int) Math.max(0, call.getLong("startflag", 0));
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = from; i < givers.size() && list.size() < PAGE; i++) {
				Store.User u = store.user(givers.get(i).getKey());
				if (u != null) {
					list.add(map("listflag", i + 1, "presentcount", givers.get(i).getValue(),
							"userinfo", store.userInfo(u, call.uid())));
				}
			}
			return map("presentlist", list, "totalbeannum", String.valueOf(room.income));
		});
		server.route("/live/getlivesummaryinfo.php", call -> {
			LiveRoom room = room(store, call);
			long end = room.living() ? System.currentTimeMillis() / 1000 : room.endtime;
			Store.User anchor = store.user(room.uid);
			return map("allviewercount", room.viewers.size(), "diggcount", room.diggcount,
					"incomebeannum", room.income, "livemins", String.valueOf((end - room.addtime) / 60),
					"liveuserinfo", anchor == null ? null : store.userInfo(anchor, call.uid()));
		});
		server.route("/gift/giftpresent.php", call -> {
			long uid = call.requireUid();
			LiveRoom room = livingRoom(store, call);
			JsonObject gift = gift(store, call.get("giftname"));
			if (gift == null) {
				throw new AppServer.Fail(10002, "礼物不存在");
			}
			int count = (int) Math.max(1, call.getLong("giftnum", 1));
			int price = gift.get("coinnum").getAsInt() * count;
			Store.User me = store.user(uid);
			Store.User anchor = store.user(room.uid);
			synchronized (store) {
				if (me.coinnum < price) {
					throw new AppServer.Fail(10005, "账户余额不足");
				}
				me.coinnum -= price;
				me.sendcoinnum += price;
				if (anchor != null) {
					anchor.beannum += price;
				}
				room.income += price;
				room.contributions.merge(uid, price, Integer::sum);
				// the anchor's gifts received and contributors (Wallet)
				store.wallet.presents.add(new Wallet.Present(uid, room.uid, call.get("giftname"), count, price));
				// and the star and rich rankings (Search)
				store.recordGift(uid, room.uid, call.get("giftname"), price, price);
			}
			return map("userinfo", store.userInfo(me, uid));
		});
		server.route("/message/sendlivemsg.php", call -> {
			long uid = call.requireUid();
			LiveRoom room = livingRoom(store, call);
			String text = call.get("msgtxt", "").trim();
			if (text.isEmpty()) {
				throw new AppServer.Fail(10002, "消息不能为空");
			}
			if (room.muted.contains(uid)) {
				throw new AppServer.Fail(10003, "您已被主播禁言！");
			}
			room.chat.add(map("uid", uid, "text", text, "time", System.currentTimeMillis() / 1000));
			return null;
		});
		server.route("/common/reportuser.php", call -> {
			long uid = call.requireUid();
			long about = call.getLong("bereportuid", 0);
			if (store.user(about) == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			store.userReports.add(map("uid", uid, "bereportuid", about, "reporttype", call.get("reporttype", ""),
					"time", System.currentTimeMillis() / 1000));
			AppServer.LOG.info("report of " + about + " by " + uid);
			return null;
		});
		server.route("/user/sysactionlog.php", call -> {
			store.actionLogs.add(map("uid", call.uid(), "action", call.get("action", ""),
					"content", call.get("content", ""), "time", System.currentTimeMillis() / 1000));
			return null;
		});
		// a member who stops listening to the room's topic has left it
		server.brokerListeners.add(new AbstractInterceptHandler() {
			@Override
			public String getID() {
				return "live-rooms";
			}

			@Override
			public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
				LiveRoom room = store.liveRooms.get(msg.getTopicFilter());
				String user = msg.getUsername();
				if (room != null && user != null && user.startsWith("u")) {
					try {
						room.members.remove(Long.parseLong(user.substring(1)));
					} catch (NumberFormatException e) {
						// not one of the app's accounts
					}
				}
			}

			@Override
			public void onSessionLoopError(Throwable error) {
				AppServer.LOG.warning("broker: " + error);
			}
		});
	}

	/** The room's chat status of a member (user/getuserinfo.php with fromliveid): 1 may speak, 0 muted. */
	static int chatStatus(Store store, String liveid, long uid) {
		LiveRoom room = liveid == null ? null : store.liveRooms.get(liveid);
		return room != null && room.muted.contains(uid) ? 0 : 1;
	}

	/** The lives now on, those with the most members first. */
	static List<LiveRoom> living(Store store) {
		List<LiveRoom> list = new ArrayList<>();
		for (LiveRoom room : store.liveRooms.values()) {
			if (room.living()) {
				list.add(room);
			}
		}
		list.sort(Comparator.comparing((LiveRoom r) -> -r.members.size()).thenComparing(r -> -r.addtime)
				.thenComparing(r -> r.id));
		return list;
	}

	/** The room as the app's LiveInfo reads it; only its anchor gets the push address. */
	static Map<String, Object> liveInfo(AppServer server, LiveRoom room, long viewer) {
		Store.User anchor = server.store.user(room.uid);
		return map("liveid", room.id, "livedesc", room.desc, "diggcount", room.diggcount,
				"viewercount", room.members.size(), "isliving", room.living() ? 1 : 0,
				"addtime", String.valueOf(room.addtime),
				"playurl", "rtmp://" + server.host() + "/live/" + room.id,
				"pushliveurl", viewer == room.uid ? "rtmp://" + server.host() + "/push/" + room.id : "",
				"chatgroupid", room.id, "livelocation", room.location, "uid", room.uid,
				"userinfo", anchor == null ? null : server.store.userInfo(anchor, viewer),
				"liveincomebeannum", room.income);
	}

	private static LiveRoom room(Store store, AppServer.Call call) throws AppServer.Fail {
		LiveRoom room = store.liveRooms.get(call.get("liveid", ""));
		if (room == null) {
			throw new AppServer.Fail(10002, "直播不存在");
		}
		return room;
	}

	private static LiveRoom livingRoom(Store store, AppServer.Call call) throws AppServer.Fail {
		LiveRoom room = room(store, call);
		if (!room.living()) {
			throw new AppServer.Fail(10004, "直播已结束");
		}
		return room;
	}

	static JsonObject gift(Store store, String name) {
		for (JsonElement e : store.catalog.getAsJsonArray("gifts")) {
			if (e.getAsJsonObject().get("picname").getAsString().equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String notice(Store store) {
		return store.catalog.get("livenotice").getAsString();
	}

	/** A room event as the app's MQTT envelope (MqttMessageInfoModel) carries it: from the user, of the type. */
	private static String custom(Store.User from, String type) {
		Map<String, Object> sender = from == null ? null : map("uid", String.valueOf(from.uid), "nickname",
				from.nickname, "avatartime", from.avatartime, "isauth", 0, "richlevel", from.richlevel);
		return AppServer.GSON.toJson(map("msgType", "custom", "from", sender, "msgData", map("type", type)));
	}
}
