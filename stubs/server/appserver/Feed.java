package appserver;

import static appserver.AppServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The reading side of published items (part of the stand-in for the app's server): the home lists by label
 * (关注 the followed users' items, 推荐 recommended, 最新 newest, a category name its type, any other label the
 * items carrying it as a tag), the follow feed,
 * tag lists, an item's detail, comments and replies, comment likes, flowers, favourites, a user's items, top,
 * delete and reports. Lists page by "listflag": the 1-based place of an entry in its list, which the app sends
 * back as "startflag" for the entries after it.
 */
final class Feed {

	static final int PAGE = 10;
	/** Replies shown under a comment in the detail; the rest are behind "more". */
	static final int SHOWN_REPLIES = 3;
	/** The item is gone: the detail screen shows its "deleted" hint on this code. */
	static final int DELETED = 111404;
	/** The item is a favourite already. */
	static final int FAV_ALREADY = 100668;

	private Feed() {
	}

	/** The categories of the home tab and the labels, by the content type they show. */
	static String typeOfName(String name) {
		switch (name == null ? "" : name) {
			case "头像":
				return "touxiang";
			case "签名":
				return "qianming";
			case "网名":
				return "wangming";
			case "表情":
				return "biaoqing";
			case "壁纸":
			case "美图":
				return "bizhi";
			case "语音":
				return "voice";
			case "视频":
				return "smallvideo";
			default:
				return null;
		}
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/index/indexlist.php", call -> {
			long viewer = call.uid();
			String label = call.get("lable", "");
			List<Store.Content> items;
			if ("关注".equals(label)) {
				// a signed-out user follows no one; the app itself asks for a login when 关注 is picked
				items = viewer == 0 ? new ArrayList<>() : followed(store, call);
			} else if ("推荐".equals(label)) {
				items = select(store, c -> true, recommended());
			} else if (typeOfName(label) != null) {
				String type = typeOfName(label);
				items = select(store, c -> type.equals(c.type), NEWEST);
			} else if ("最新".equals(label) || label.isEmpty()) {
				items = select(store, c -> true, NEWEST);
			} else {
				items = select(store, c -> tags(c).contains(label), NEWEST);
			}
			return map("indexlist", page(store, items, call.get("startflag"), viewer));
		});
		// a pull ("up") gets the newest page, of which the app keeps what it does not show yet
		server.route("/follow/getfollowfeed.php", call -> map("feedlist", page(store, followed(store, call),
				"down".equals(call.get("direction")) ? call.get("startflag") : null, call.uid()), "deletelocallist", 0));
		server.route("/common/tagcontentlist.php", call -> {
			String tag = call.get("tag", "");
			String type = typeOfName(tag);
			boolean posts = "shequpost".equals(call.get("contenttype"));
			List<Store.Content> items = select(store, c -> (!posts || "xqspost".equals(c.type))
					&& (tags(c).contains(tag) || c.type.equals(type)), "new".equals(call.get("listtype")) ? NEWEST : recommended());
			return map("tagcontentlist", page(store, items, call.get("startflag"), call.uid()));
		});
		server.route("/content/getcontentdetail.php", call -> {
			long viewer = call.uid();
			Store.Content c = content(store, call.get("sucaiid"));
			c.clicks++;
			List<Map<String, Object>> flowers = new ArrayList<>();
			for (long uid : flowerSenders(c)) {
				flowers.add(flowerEntry(store, c, uid, viewer, flowers.size() + 1));
				if (flowers.size() == 20) {
					break;
				}
			}
			return map("sucaiinfo", store.contentInfo(c, viewer), "commentlist", comments(store, c, 0, viewer),
					"flowerlist", flowers, "shareurl", "http://api.app.sample.example/share/content.php?sucaiid=" + c.id,
					"istop", c.top ? 1 : 0);
		});
		server.route("/comment/getcommentlistv2.php", call -> {
			Store.Content c = content(store, call.get("sucaiid"));
			return map("commentlist", comments(store, c, (int) call.getLong("startflag", 0), call.uid()));
		});
		server.route("/comment/getreplylist.php", call -> {
			Store.Comment root = comment(store, call.get("commentid"));
			List<Store.Comment> replies = replies(store.contents.get(root.sucaiid), root);
			int from = (int) call.getLong("startflag", 0);
			List<Map<String, Object>> out = new ArrayList<>();
			for (int i = from; i < replies.size() && out.size() < 20; i++) {
				out.add(commentEntry(store, replies.get(i), call.uid(), i + 1));
			}
			return map("commentlist", out);
		});
		server.route("/comment/addcomment.php", call -> {
			long uid = call.requireUid();
			Store.Content c = content(store, call.get("sucaiid"));
			String text = call.get("content", "").trim();
			if (text.isEmpty()) {
				throw new AppServer.Fail(10002, "评论内容不能为空");
			}
			Store.Comment answering = null;
			if (!call.get("pcommentid", "").isEmpty()) {
				answering = comment(store, call.get("pcommentid"));
				if (!answering.sucaiid.equals(c.id)) {
					throw new AppServer.Fail(10002, "评论不存在");
				}
			}
			Store.Comment cm = store.addComment(c, uid, text, answering);
			Map<String, Object> entry = commentEntry(store, cm, uid, 0);
			entry.put("commentcount", c.commentCount());
			return entry;
		});
		server.route("/comment/addlikecomment.php", call -> {
			long uid = call.requireUid();
			Store.Comment cm = comment(store, call.get("commentid"));
			if (!cm.likes.add(uid)) {
				throw new AppServer.Fail(10002, "您已经点赞了");
			}
			return map("likecount", String.valueOf(cm.likes.size()));
		});
		server.route("/comment/delcomment.php", call -> {
			long uid = call.requireUid();
			Store.Comment cm = comment(store, call.get("commentid"));
			Store.Content c = store.contents.get(cm.sucaiid);
			Store.Comment root = store.commentsById.get(cm.rootcommentid);
			if (uid != cm.uid && uid != c.uid && (root == null || uid != root.uid)) {
				throw new AppServer.Fail(10002, "没有权限删除该评论");
			}
			cm.deleted = true;
			if (cm.id.equals(cm.rootcommentid)) {
				for (Store.Comment reply : replies(c, cm)) {
					reply.deleted = true;
				}
			}
			return map("commentcount", c.commentCount());
		});
		server.route("/comment/reportcomment.php", call -> {
			Store.Comment cm = comment(store, call.get("commentid"));
			store.report(call.requireUid(), "comment", cm.id, "");
			return map();
		});
		server.route("/report/addreport.php", call -> {
			Store.Content c = content(store, call.get("sucaiid"));
			store.report(call.requireUid(), c.type, c.id, call.get("content"));
			return map();
		});
		server.route("/digg/addflower.php", call -> {
			long uid = call.requireUid();
			Store.Content c = content(store, call.get("sucaiid"));
			if (!store.flower(c, uid)) {
				throw new AppServer.Fail(10002, "您已经送过花了");
			}
			return map("flower", c.flowers.size());
		});
		server.route("/digg/getflowerlist.php", call -> {
			Store.Content c = content(store, call.get("sucaiid"));
			List<Long> senders = flowerSenders(c);
			int from = (int) call.getLong("startflag", 0);
			List<Map<String, Object>> out = new ArrayList<>();
			for (int i = from; i < senders.size() && out.size() < 20; i++) {
				out.add(flowerEntry(store, c, senders.get(i), call.uid(), i + 1));
			}
			return map("flowerlist", out);
		});
		server.route("/fav/addfav.php", call -> {
			long uid = call.requireUid();
			Store.Content c = content(store, call.get("sucaiid"));
			if (c.uid == uid) {
				throw new AppServer.Fail(10002, "不能收藏自己的内容");
			}
			if (!store.fav(c, uid)) {
				throw new AppServer.Fail(FAV_ALREADY, "已经收藏过了");
			}
			return map("favcount", c.favs.size());
		});
		server.route("/fav/cancelfav.php", call -> {
			long uid = call.requireUid();
			Store.Content c = store.contents.get(call.get("sucaiid", ""));
			if (c == null) {
				throw new AppServer.Fail(DELETED, "内容不存在");
			}
			c.favs.remove(uid);
			c.favTimes.remove(uid);
			return map("favcount", c.favs.size());
		});
		server.route("/user/getmyfavlist.php", call -> {
			long uid = call.requireUid();
			String type = call.get("sucaitype", "");
			List<Store.Content> items = new ArrayList<>();
			for (Store.Content c : store.contents.values()) {
				if (c.favs.contains(uid) && (type.isEmpty() || type.equals(c.type))) {
					items.add(c);
				}
			}
			items.sort(Comparator.comparingLong((Store.Content c) -> c.favTimes.getOrDefault(uid, 0L))
					.thenComparing(NEWEST.reversed()).reversed());
			List<Map<String, Object>> out = page(store, items, call.get("startflag"), uid);
			for (Map<String, Object> entry : out) {
				Store.Content c = store.contents.get(((Map<?, ?>) entry.get("contentinfo")).get("sucaiid"));
				entry.put("favtime", String.valueOf(c.favTimes.getOrDefault(uid, 0L)));
			}
			return map("myfavlist", out);
		});
		server.route("/user/getuserpostlist.php", call -> {
			long owner = call.getLong("uid", 0);
			if (store.user(owner) == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			List<Store.Content> items = select(store, c -> c.uid == owner,
					Comparator.comparing((Store.Content c) -> !c.top).thenComparing(NEWEST));
			List<Map<String, Object>> out = page(store, items, call.get("startflag"), call.uid());
			for (Map<String, Object> entry : out) {
				entry.put("istop", ((Map<?, ?>) entry.get("contentinfo")).get("is_top"));
			}
			return map("postlist", out);
		});
		server.route("/content/settop.php", call -> top(store, call, true));
		server.route("/content/canceltop.php", call -> top(store, call, false));
		server.route("/content/userdelcontent.php", call -> {
			long uid = call.requireUid();
			Store.Content c = content(store, call.get("sucaiid"));
			if (c.uid != uid) {
				throw new AppServer.Fail(10002, "只能删除自己发布的内容");
			}
			c.deleted = true;
			c.top = false;
			return map();
		});
	}

	/** Top or untop one's own item: done for VIP users only; the reply tells the app whether they are VIP. */
	private static Map<String, Object> top(Store store, AppServer.Call call, boolean top) throws AppServer.Fail {
		Store.User me = store.user(call.requireUid());
		Store.Content c = content(store, call.get("sucaiid"));
		if (c.uid != me.uid) {
			throw new AppServer.Fail(10002, "只能置顶自己发布的内容");
		}
		boolean vip = me.vipstatus > 0;
		if (vip || !top) {
			c.top = top;
		}
		return map("isvip", vip ? "1" : "0", "istop", c.top ? "1" : "0");
	}

	/** The items of the users the caller follows, newest first. */
	private static List<Store.Content> followed(Store store, AppServer.Call call) throws AppServer.Fail {
		Store.User me = store.user(call.requireUid());
		return select(store, c -> me.follows.contains(c.uid), NEWEST);
	}

	static final Comparator<Store.Content> NEWEST = Comparator.comparingLong((Store.Content c) -> c.addtime)
			.thenComparingLong(c -> Long.parseLong(c.id)).reversed();

	/** Recommended first: most flowers, favourites and comments, then the newest. */
	static Comparator<Store.Content> recommended() {
		return Comparator.comparingInt((Store.Content c) -> -(c.flowers.size() + c.favs.size() + c.commentCount()))
				.thenComparing(NEWEST);
	}

	static List<String> tags(Store.Content c) {
		List<String> out = new ArrayList<>();
		for (String t : c.tag.split(",")) {
			if (!t.trim().isEmpty()) {
				out.add(t.trim());
			}
		}
		return out;
	}

	/** The items shown (not deleted, author still there) that pass the filter, in the given order. */
	static List<Store.Content> select(Store store, Predicate<Store.Content> filter, Comparator<Store.Content> order) {
		List<Store.Content> out = new ArrayList<>();
		for (Store.Content c : store.contents.values()) {
			if (!c.deleted && store.user(c.uid) != null && filter.test(c)) {
				out.add(c);
			}
		}
		out.sort(order);
		return out;
	}

	/** One page of entries (the app's SucaiFlagInfo) after the place startflag names. */
	static List<Map<String, Object>> page(Store store, List<Store.Content> items, String startflag, long viewer) {
		int from = 0;
		try {
			from = Math.max(0, Integer.parseInt(startflag == null ? "0" : startflag.trim()));
		} catch (NumberFormatException e) {
			from = 0;
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = from; i < items.size() && out.size() < PAGE; i++) {
			out.add(entry(store, items.get(i), viewer, i + 1));
		}
		return out;
	}

	static Map<String, Object> entry(Store store, Store.Content c, long viewer, int place) {
		return map("contentinfo", store.contentInfo(c, viewer), "listflag", String.valueOf(place), "istop", 0);
	}

	/** The item shown, or the app's "deleted" answer. */
	static Store.Content content(Store store, String id) throws AppServer.Fail {
		Store.Content c = id == null ? null : store.contents.get(id);
		if (c == null || c.deleted) {
			throw new AppServer.Fail(DELETED, "内容已删除");
		}
		return c;
	}

	static Store.Comment comment(Store store, String id) throws AppServer.Fail {
		Store.Comment cm = id == null ? null : store.commentsById.get(id);
		if (cm == null || cm.deleted || store.contents.get(cm.sucaiid) == null) {
			throw new AppServer.Fail(10002, "评论已删除");
		}
		return cm;
	}

	/** The replies in a comment's thread, oldest first. */
	static List<Store.Comment> replies(Store.Content c, Store.Comment root) {
		List<Store.Comment> out = new ArrayList<>();
		for (Store.Comment cm : c.comments) {
			if (!cm.deleted && !cm.id.equals(root.id) && cm.rootcommentid.equals(root.id)) {
				out.add(cm);
			}
		}
		return out;
	}

	/** One page of the item's top comments, oldest first, each with its first replies. */
	static List<Map<String, Object>> comments(Store store, Store.Content c, int from, long viewer) {
		List<Store.Comment> roots = new ArrayList<>();
		for (Store.Comment cm : c.comments) {
			if (!cm.deleted && cm.id.equals(cm.rootcommentid)) {
				roots.add(cm);
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = Math.max(0, from); i < roots.size() && out.size() < 20; i++) {
			Store.Comment root = roots.get(i);
			Map<String, Object> entry = commentEntry(store, root, viewer, i + 1);
			List<Store.Comment> replies = replies(c, root);
			List<Map<String, Object>> shown = new ArrayList<>();
			for (int r = 0; r < replies.size() && r < SHOWN_REPLIES; r++) {
				shown.add(commentEntry(store, replies.get(r), viewer, r + 1));
			}
			entry.put("replylist", shown);
			entry.put("replycount", replies.size());
			entry.put("showmorelink", replies.size() > SHOWN_REPLIES ? 1 : 0);
			out.add(entry);
		}
		return out;
	}

	/** A comment as the app's CommentFlagInfo reads it. */
	static Map<String, Object> commentEntry(Store store, Store.Comment cm, long viewer, int place) {
		Store.Content c = store.contents.get(cm.sucaiid);
		Store.User author = store.user(cm.uid);
		Store.Comment answered = cm.pcommentid.isEmpty() ? null : store.commentsById.get(cm.pcommentid);
		Store.User answeredUser = answered == null ? null : store.user(answered.uid);
		Map<String, Object> info = map("commentid", cm.id, "id", cm.id, "uid", cm.uid, "sucaiid", cm.sucaiid,
				"sucaitype", c.type, "content", cm.content, "addtime", cm.addtime, "status", "1", "is_delete",
				cm.deleted ? "1" : "0", "is_showname", "1", "reply_is_showname", "1", "pcommentid", cm.pcommentid,
				"rootcommentid", cm.rootcommentid, "likecount", String.valueOf(cm.likes.size()), "islike",
				cm.likes.contains(viewer) ? 1 : 0, "userinfo", author == null ? null : store.userInfo(author, viewer),
				"replyuserinfo", answeredUser == null ? null : store.userInfo(answeredUser, viewer));
		return map("commentinfo", info, "listflag", String.valueOf(place), "replycount", 0, "commentcount",
				c.commentCount());
	}

	/** Who sent the item flowers, the latest first. */
	static List<Long> flowerSenders(Store.Content c) {
		List<Long> out = new ArrayList<>(c.flowers);
		Collections.reverse(out);
		return out;
	}

	static Map<String, Object> flowerEntry(Store store, Store.Content c, long uid, long viewer, int place) {
		Store.User u = store.user(uid);
		return map("flowertime", c.flowerTimes.getOrDefault(uid, 0L), "listflag", String.valueOf(place),
				"userinfo", u == null ? null : store.userInfo(u, viewer));
	}
}
