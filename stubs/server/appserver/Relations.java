package appserver;

import static appserver.AppServer.map;

import appserver.AppServer.Fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Follows, fans and the black list (part of the stand-in for the app's server). Every change is logged in
 * the store's relation logs, which the app's follow and black list syncs read.
 */
final class Relations {

	static final int PAGE = 20;

	private Relations() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/follow/addfollow.php", call -> {
			Store.User me = store.user(call.requireUid());
			Store.User other = other(store, call.getLong("followuid", 0));
			if (other.uid == me.uid) {
				throw new Fail(10014, "不能关注自己");
			}
			if (other.blacks.contains(me.uid)) {
				throw new Fail(10015, "对方已将你加入黑名单");
			}
			if (me.follows.add(other.uid)) {
				me.followTimes.put(other.uid, System.currentTimeMillis());
				store.logChange(store.followLog, me.uid, "add", other.uid);
			}
			return store.relation(me, other);
		});
		server.route("/follow/delfollow.php", call -> {
			Store.User me = store.user(call.requireUid());
			Store.User other = other(store, call.getLong("followuid", 0));
			if (me.follows.remove(other.uid)) {
				me.followTimes.remove(other.uid);
				store.logChange(store.followLog, me.uid, "del", other.uid);
			}
			return store.relation(me, other);
		});
		server.route("/follow/getfollowlist.php", call -> {
			Store.User user = other(store, call.getLong("uid", 0));
			List<long[]> rows = new ArrayList<>();
			for (Long uid : user.follows) {
				rows.add(new long[] {uid, user.followTimes.getOrDefault(uid, 0L)});
			}
			return map("list", page(store, rows, call.get("startflag"), call.uid()));
		});
		server.route("/follow/getfanslist.php", call -> {
			Store.User user = other(store, call.getLong("uid", 0));
			List<long[]> rows = new ArrayList<>();
			for (Store.User fan : store.users.values()) {
				if (fan.follows.contains(user.uid)) {
					rows.add(new long[] {fan.uid, fan.followTimes.getOrDefault(user.uid, 0L)});
				}
			}
			return map("list", page(store, rows, call.get("startflag"), call.uid()));
		});
		server.route("/user/getblackuserlist.php", call -> {
			Store.User me = store.user(call.requireUid());
			return map("blackuserlist", blackList(store, me, call.get("startflag")));
		});
		server.route("/user/delblackuser.php", call -> {
			Store.User me = store.user(call.requireUid());
			long other = call.getLong("blackuid", 0);
			if (me.blacks.remove(other)) {
				store.logChange(store.blackLog, me.uid, "del", other);
			}
			return map("blackuserlist", blackList(store, me, null));
		});
	}

	private static Store.User other(Store store, long uid) throws Fail {
		Store.User user = store.user(uid);
		if (user == null) {
			throw new Fail(10002, "用户不存在");
		}
		return user;
	}

	/**
	 * One page of users, the latest first, from {uid, time} rows; each row's listflag is its place in the
	 * whole list and a page goes on after the place given as startflag.
	 */
	private static List<Map<String, Object>> page(Store store, List<long[]> rows, String startflag, long viewer) {
		rows.sort(Comparator.comparingLong((long[] r) -> r[1]).reversed());
		int from = startflag != null && startflag.matches("\\d+") ? Integer.parseInt(startflag) : 0;
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = from; i < rows.size() && out.size() < PAGE; i++) {
			Store.User u = store.user(rows.get(i)[0]);
			out.add(map("listflag", String.valueOf(i + 1), "followtime", rows.get(i)[1] / 1000,
					"userinfo", store.userInfo(u, viewer)));
		}
		return out;
	}

	private static List<Map<String, Object>> blackList(Store store, Store.User me, String startflag) {
		List<Long> uids = new ArrayList<>(me.blacks);
		Collections.reverse(uids);
		int from = startflag != null && startflag.matches("\\d+") ? Integer.parseInt(startflag) : 0;
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = from; i < uids.size() && out.size() < PAGE; i++) {
			Store.User u = store.user(uids.get(i));
			if (u != null) {
				out.add(map("listflag", String.valueOf(i + 1), "userinfo", store.userInfo(u, me.uid)));
			}
		}
		return out;
	}
}
