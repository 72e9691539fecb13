package appserver;

import static appserver.AppServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints that other areas own but the square's and publishing's jobs end on (part of the
 * stand-in for the app's server, see AppServer): an item's detail, favourites, top, follows and
 * user reports, in their plainest working form. They are registered with routeIfAbsent, so the
 * owning area's own endpoints take their place wherever those are registered.
 */
final class OtherAreas {

	private OtherAreas() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
		server.routeIfAbsent("/content/getcontentdetail.php", call -> {
			Store.Content c = content(store, call.get("sucaiid"));
			c.clicks++;
			return map("sucaiinfo", store.contentInfo(c, call.uid()), "commentlist", new ArrayList<>(),
					"flowerlist", new ArrayList<>(), "shareurl", "", "istop", c.top ? 1 : 0);
		});
		server.routeIfAbsent("/fav/addfav.php", call -> {
			Store.Content c = content(store, call.get("sucaiid"));
			c.favs.add(call.requireUid());
			return map("isfav", 1, "favcount", c.favs.size());
		});
		server.routeIfAbsent("/fav/cancelfav.php", call -> {
			Store.Content c = content(store, call.get("sucaiid"));
			c.favs.remove(call.requireUid());
			return map("isfav", 0, "favcount", c.favs.size());
		});
		server.routeIfAbsent("/content/settop.php", call -> {
			long uid = call.requireUid();
			Store.Content c = own(store, call.get("sucaiid"), uid);
			// only VIP members can set their item on top; others are told to become one
			boolean vip = store.user(uid).vipstatus > 0;
			if (vip) {
				c.top = true;
			}
			return map("isvip", vip ? "1" : "0");
		});
		server.routeIfAbsent("/content/canceltop.php", call -> {
			own(store, call.get("sucaiid"), call.requireUid()).top = false;
			return map("isvip", store.user(call.uid()).vipstatus > 0 ? "1" : "0");
		});
		server.routeIfAbsent("/follow/addfollow.php", call -> {
			long uid = call.requireUid();
			Store.User other = other(store, call.getLong("followuid", 0), uid);
			Store.User me = store.user(uid);
			if (me.follows.add(other.uid)) {
				me.followTimes.put(other.uid, System.currentTimeMillis() / 1000);
				store.logChange(store.followLog, uid, "add", other.uid);
			}
			return Store.relation(me, other);
		});
		server.routeIfAbsent("/follow/delfollow.php", call -> {
			long uid = call.requireUid();
			Store.User other = other(store, call.getLong("followuid", 0), uid);
			Store.User me = store.user(uid);
			if (me.follows.remove(other.uid)) {
				me.followTimes.remove(other.uid);
				store.logChange(store.followLog, uid, "del", other.uid);
			}
			return Store.relation(me, other);
		});
		server.routeIfAbsent("/common/reportuser.php", call -> {
			long uid = call.requireUid();
			Store.User reported = store.user(call.getLong("bereportuid", 0));
			if (reported == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			reports.add(map("uid", uid, "bereportuid", reported.uid, "reporttype", call.get("reporttype", "")));
			AppServer.LOG.info("report of user " + reported.uid + " by " + uid);
			return "";
		});
	}

	private static Store.Content content(Store store, String id) throws AppServer.Fail {
		Store.Content c = id == null ? null : store.contents.get(id);
		if (c == null || c.deleted) {
			throw new AppServer.Fail(10002, "内容不存在或已删除");
		}
		return c;
	}

	private static Store.Content own(Store store, String id, long uid) throws AppServer.Fail {
		Store.Content c = content(store, id);
		if (c.uid != uid) {
			throw new AppServer.Fail(10005, "只能操作自己的内容");
		}
		return c;
	}

	private static Store.User other(Store store, long id, long uid) throws AppServer.Fail {
		Store.User other = store.user(id);
		if (other == null || id == uid) {
			throw new AppServer.Fail(10002, "用户不存在");
		}
		return other;
	}
}
