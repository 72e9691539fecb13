package appserver;

import static appserver.AppServer.map;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the start and the four tabs call when they open (part of the stand-in for the app's server): the
 * startup config, the catalogue syncs, the signed-in user's follow and black list changes, user info.
 */
final class Startup {

	private Startup() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		JsonObject catalog = store.catalog;
		server.route("/user/initsysinfo.php", call -> {
			long uid = call.uid();
			return map("logintypelist", catalog.get("logintypes"), "paytypelist", catalog.get("paytypes"),
					"mqttid", uid == 0 ? null : "u" + uid, "mqttsecret", uid == 0 ? null : store.openSession(uid),
					"mqtthost", "127.0.0.1", "mqttport", String.valueOf(server.mqttPort()),
					"showgameplay", catalog.get("showgameplay").getAsInt(), "isdebug", 0, "servertime", System.currentTimeMillis() / 1000,
					"syncdataserveruptime", map("followuserlist", store.relationsChanged, "giftlist", store.catalogTime,
							"taglist", store.catalogTime, "blackuserlist", store.relationsChanged),
					"isshowsplashad", 1, "bigchatinfo", map("groupid", "bigchat"),
					"adrversioninfo", version(catalog, server), "indexlablelist", labels(catalog),
					"havenewcontentfollow", 0, "flowlistad", "", "httpupload", 0, "needsetlocation", 0,
					"tipscount", Messages.tipsCount(store, uid));
		});
		server.route("/index/indexlables.php", call -> labels(catalog));
		server.route("/sync/synctaglist.php", call -> map("taglist",
				map("listtag", catalog.get("listtags"), "publishtag", catalog.get("publishtags"))));
		server.route("/sync/syncgiftlist.php", call -> map("giftlist", catalog.get("gifts"),
				"servertime", store.catalogTime));
		server.route("/sync/syncfollowuserlist.php", call -> map("syncfollowuserlist",
				changes(store, call.requireUid(), store.followLog, call.getLong("locallasttime", 0))));
		server.route("/sync/syncblackuserlist.php", call -> map("syncblackuserlist",
				changes(store, call.requireUid(), store.blackLog, call.getLong("locallasttime", 0))));
		server.route("/sso/getlivesign.php", call -> map("livesign", store.openSession(call.requireUid())));
		server.route("/user/getmyphonenumber.php", call -> {
			Store.User me = store.user(call.requireUid());
			return map("myphonenumber", me.phone == null ? "" : me.phone);
		});
		// the update package UpdateService downloads: this stand-in has no real build to offer
		server.route("/download/app.apk", call -> new AppServer.Raw("application/vnd.android.package-archive",
				("stand-in package " + catalog.getAsJsonObject("version").get("nowversion").getAsString())
						.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		server.route("/user/getuserinfo.php", call -> {
			Store.User user = store.user(call.getLong("uid", 0));
			if (user == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			return map("userinfo", store.userInfo(user, call.uid()), "livechatstatus",
					Live.chatStatus(store, call.get("fromliveid"), user.uid), "list", new ArrayList<>());
		});
	}

	static Map<String, Object> labels(JsonObject catalog) {
		return map("lablelist", catalog.get("labels"), "defaultlable", catalog.get("defaultlabel").getAsString());
	}

	private static Map<String, Object> version(JsonObject catalog, AppServer server) {
		JsonObject v = catalog.getAsJsonObject("version");
		return map("nowversion", v.get("nowversion").getAsString(),
				"forceupdateversion", v.get("forceupdateversion").getAsString(),
				"apkdownurl", "http://" + server.host() + "/download/app.apk",
				"vertiondesc", v.get("vertiondesc").getAsString(), "autoupdate", v.get("autoupdate").getAsInt());
	}

	/**
	 * The changes of one of the user's relation lists after the app's last sync time: with no time the whole
	 * list as "add"s, else each add and del since then, in order.
	 */
	static List<Map<String, Object>> changes(Store store, long uid, Map<Long, List<Store.Change>> log, long since) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Change c : log.getOrDefault(uid, new ArrayList<>())) {
			if (c.uptime > since && store.user(c.other) != null) {
				out.add(map("listtype", c.type, "uptime", c.uptime, "userinfo", store.userInfo(store.user(c.other), uid)));
			}
		}
		return out;
	}
}
