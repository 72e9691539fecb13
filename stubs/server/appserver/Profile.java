package appserver;

import static appserver.AppServer.map;

import appserver.AppServer.Fail;


import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A member's profile (part of the stand-in for the app's server): the fields the user edits, the privacy
 * and push settings, the user's published items, favourites and the gifts they were given.
 */
final class Profile {

	static final int PAGE = 20;

	private Profile() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/user/setuserinfo.php", call -> {
			Store.User me = store.user(call.requireUid());
			String nickname = call.get("nickname");
			if (nickname != null) {
				nickname = nickname.trim();
				if (nickname.isEmpty() || nickname.length() > 16) {
					throw new Fail(10008, "昵称须为1到16个字");
				}
				for (Store.User u : store.users.values()) {
					if (u.uid != me.uid && nickname.equals(u.nickname)) {
						throw new Fail(10009, "该昵称已被使用");
					}
				}
			}
			String gender = call.get("gender");
			if (gender != null && !gender.equals("0") && !gender.equals("1")) {
				throw new Fail(10010, "性别不正确");
			}
			String birth = call.get("birth");
			if (birth != null) {
				birth = birth.replace("-", "");
				if (!birth.matches("(19|20)\\d\\d(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) {
					throw new Fail(10011, "生日不正确");
				}
				birth = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6);
			}
			String sign = call.get("sign");
			if (sign != null && sign.length() > 50) {
				throw new Fail(10012, "签名不能超过50字");
			}
			if (nickname != null) {
				me.nickname = nickname;
			}
			if (gender != null) {
				me.gender = Integer.parseInt(gender);
			}
			if (birth != null) {
				me.birth = birth;
			}
			if (sign != null) {
				me.sign = sign;
			}
			if (call.get("avatartime") != null) {
				me.avatartime = call.get("avatartime");
			}
			return map("userinfo", store.userInfo(me, me.uid));
		});
		server.route("/user/getprivacyinfo.php", call -> {
			Store.User me = store.user(call.requireUid());
			return map("privacyinfo", map("comment", me.privacyComment, "msg", me.privacyMsg));
		});
		server.route("/user/setprivacy.php", call -> {
			Store.User me = store.user(call.requireUid());
			String value = call.get("privacyvalue", "");
			if (!value.equals("all") && !value.equals("follow") && !value.equals("friend")) {
				throw new Fail(10013, "设置不正确");
			}
			switch (call.get("privacytype", "")) {
				case "comment":
					me.privacyComment = value;
					break;
				case "msg":
					me.privacyMsg = value;
					break;
				default:
					throw new Fail(10013, "设置不正确");
			}
			return null;
		});
		server.route("/user/getpushoption.php", call -> map("push", store.user(call.requireUid()).push));
		server.route("/user/setpush.php", call -> {
			Store.User me = store.user(call.requireUid());
			me.push = "1".equals(call.get("push")) ? 1 : 0;
			return null;
		});
		server.route("/user/getuserpostlist.php", call -> {
			long uid = call.getLong("uid", 0);
			long viewer = call.uid();
			List<Store.Content> items = new ArrayList<>();
			for (Store.Content c : store.contents.values()) {
				if (c.uid == uid && !c.deleted && (!c.anonymous || uid == viewer)) {
					items.add(c);
				}
			}
			return map("postlist", page(store, items, call.get("startflag"), viewer));
		});
		server.route("/user/getmyfavlist.php", call -> {
			long uid = call.requireUid();
			List<Store.Content> items = new ArrayList<>();
			for (Store.Content c : store.contents.values()) {
				if (c.favs.contains(uid) && !c.deleted) {
					items.add(c);
				}
			}
			return map("myfavlist", page(store, items, call.get("startflag"), uid));
		});
	}

	/**
	 * One page of items, newest first, as the app's SucaiFlagInfo rows: each row's listflag is its item id,
	 * and a page goes on after the item whose id is the startflag.
	 */
	static List<Map<String, Object>> page(Store store, List<Store.Content> items, String startflag, long viewer) {
		items.sort(Comparator.comparingLong((Store.Content c) -> Long.parseLong(c.id)).reversed());
		long after = Long.MAX_VALUE;
		if (startflag != null && startflag.matches("\\d+")) {
			after = Long.parseLong(startflag);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Store.Content c : items) {
			if (Long.parseLong(c.id) < after && rows.size() < PAGE) {
				rows.add(map("contentinfo", store.contentInfo(c, viewer), "listflag", c.id, "istop", c.top ? 1 : 0));
			}
		}
		return rows;
	}
}
