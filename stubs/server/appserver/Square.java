package appserver;

import static appserver.AppServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The square's group posts (part of the stand-in for the app's server, see AppServer): the post list
 * with banners and hot posts, topics from the catalogue, the post privilege and bad-word checks,
 * publishing a post (text with uploaded pictures, optionally anonymous), replies ("floors") in
 * either order, comments under a reply (also answering another comment), and deleting each of them.
 */
final class Square {

	static final int PAGE = 20;
	/** How many posts with the most replies lead the first page. */
	static final int HOT = 3;
	private static final Pattern PICTURE = Pattern.compile("##@([\\s\\S]*?)@##");

	private Square() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/shequ/postlist.php", call -> {
			long viewer = call.uid();
			List<Store.Content> posts = posts(store);
			List<Store.Content> hot = hot(store, posts);
			List<Map<String, Object>> banners = new ArrayList<>();
			List<Map<String, Object>> hotposts = new ArrayList<>();
			String lastid = call.get("lastid", "");
			// on every page (the app replaces its banners with each page's): the catalogue's banners
			// first, then the top posts with a picture
			for (com.google.gson.JsonElement b : store.catalog.getAsJsonArray("banners")) {
				banners.add(AppServer.GSON.fromJson(b, Map.class));
			}
			for (Store.Content c : posts) {
				if (c.top && !c.pics.isEmpty()) {
					banners.add(map("picurl", c.pics.get(0), "picwidth", 750, "picheight", 300,
							"textdesc", "2", "url", "xqspost&&" + c.id));
				}
			}
			if (lastid.isEmpty()) {
				for (Store.Content c : hot) {
					hotposts.add(post(store, c, viewer));
				}
			}
			List<Map<String, Object>> newposts = new ArrayList<>();
			boolean after = lastid.isEmpty();
			for (Store.Content c : posts) {
				if (after && !hot.contains(c) && newposts.size() < PAGE) {
					newposts.add(post(store, c, viewer));
				}
				after = after || c.id.equals(lastid);
			}
			return map("bannerlist", banners, "hotposts", hotposts, "newposts", newposts);
		});
		server.route("/shequ/topiclist.php", call -> store.catalog.get("topics"));
		server.route("/shequ/checkbadwords.php", call -> {
			call.requireUid();
			Publish.checkWords(store, call.get("title"), call.get("content"));
			return "";
		});
		server.route("/shequ/checkpostprivilege.php", call -> {
			postPrivilege(store, call.requireUid());
			return "";
		});
		server.route("/shequ/publishpost.php", call -> {
			long uid = call.requireUid();
			postPrivilege(store, uid);
			JsonObject topic = topic(store, call.get("topicid", ""));
			String title = call.get("title", "").trim();
			String content = call.get("content", "");
			if (content.trim().isEmpty()) {
				throw new AppServer.Fail(10002, "请输入内容");
			}
			Publish.checkWords(store, title, content);
			List<String> pics = new ArrayList<>();
			Matcher m = PICTURE.matcher(content);
			while (m.find()) {
				pics.addAll(Publish.uploaded(server, m.group(1)));
			}
			Store.Content c = store.addContent(uid, "xqspost");
			c.title = title;
			c.content = content;
			c.topicname = topic.get("name").getAsString();
			c.tag = c.topicname.replaceFirst("^#", "");
			c.anonymous = "0".equals(call.get("is_showname"));
			c.pics.addAll(pics);
			return map("id", c.id);
		});
		server.route("/shequ/replylist.php", call -> {
			long viewer = call.uid();
			Store.Content post = post(store, call.get("pid"));
			List<Store.Reply> list = new ArrayList<>(live(store.replies.getOrDefault(post.id, new ArrayList<>())));
			if (!"1".equals(call.get("orderasc", "1"))) {
				Collections.reverse(list);
			}
			String lastid = call.get("lastid", "");
			List<Map<String, Object>> page = new ArrayList<>();
			boolean after = lastid.isEmpty();
			for (Store.Reply r : list) {
				if (after && page.size() < PAGE) {
					page.add(reply(store, r, viewer));
				}
				after = after || r.id.equals(lastid);
			}
			return page;
		});
		server.route("/shequ/publishreply.php", call -> {
			long uid = call.requireUid();
			Store.Content post = post(store, call.get("pid"));
			String content = words(store, call.get("content"));
			Store.Reply r = store.addReply(post, uid, content, "0".equals(call.get("is_showname")));
			return map("id", r.id);
		});
		server.route("/shequ/publishcomment.php", call -> {
			long uid = call.requireUid();
			Store.Reply r = reply(store, post(store, call.get("pid")), call.get("rid"));
			String content = words(store, call.get("content"));
			Store.ReplyComment answered = null;
			if (!call.get("commentedid", "").isEmpty()) {
				answered = comment(r, call.get("commentedid"));
			}
			Store.ReplyComment cm = store.addReplyComment(r, uid, content, "0".equals(call.get("is_showname")), answered);
			return map("id", cm.id);
		});
		server.route("/shequ/commentlist.php", call -> {
			long viewer = call.uid();
			Store.Reply r = replyOf(store, post(store, call.get("pid")), call.get("rid"));
			List<Store.ReplyComment> comments = newestFirst(r);
			String lastid = call.get("lastid", "");
			List<Map<String, Object>> page = new ArrayList<>();
			boolean after = lastid.isEmpty();
			for (Store.ReplyComment cm : comments) {
				if (after && page.size() < PAGE) {
					page.add(comment(store, cm, viewer));
				}
				after = after || cm.id.equals(lastid);
			}
			Store.User author = store.user(r.uid);
			return map("replyinfo", replyInfo(r),
					"replyuserinfo", store.userInfo(author, viewer), "userinfo", store.userInfo(author, viewer),
					"commentlist", page);
		});
		server.route("/shequ/deletepost.php", call -> {
			long uid = call.requireUid();
			Store.Content post = post(store, call.get("pid"));
			if (post.uid != uid) {
				throw new AppServer.Fail(10005, "只能删除自己的帖子");
			}
			post.deleted = true;
			return "";
		});
		server.route("/shequ/deletereply.php", call -> {
			long uid = call.requireUid();
			Store.Content post = post(store, call.get("pid"));
			Store.Reply r = reply(store, post, call.get("rid"));
			if (r.uid != uid && post.uid != uid) {
				throw new AppServer.Fail(10005, "只能删除自己的回复");
			}
			r.deleted = true;
			return "";
		});
		server.route("/shequ/deletecomment.php", call -> {
			long uid = call.requireUid();
			Store.Content post = post(store, call.get("pid"));
			Store.Reply r = reply(store, post, call.get("rid"));
			Store.ReplyComment cm = comment(r, call.get("commentid"));
			if (cm.uid != uid && r.uid != uid && post.uid != uid) {
				throw new AppServer.Fail(10005, "只能删除自己的评论");
			}
			cm.deleted = true;
			return "";
		});
	}

	/** Every group post that is not deleted, newest first. */
	static List<Store.Content> posts(Store store) {
		List<Store.Content> posts = new ArrayList<>();
		for (Store.Content c : store.contents.values()) {
			if ("xqspost".equals(c.type) && !c.deleted) {
				posts.add(c);
			}
		}
		posts.sort(Comparator.comparingLong((Store.Content c) -> Long.parseLong(c.id)).reversed());
		return posts;
	}

	/** The posts with the most replies (at least one), most first. */
	private static List<Store.Content> hot(Store store, List<Store.Content> posts) {
		List<Store.Content> hot = new ArrayList<>();
		for (Store.Content c : posts) {
			if (replyCount(store, c) > 0) {
				hot.add(c);
			}
		}
		hot.sort(Comparator.comparingInt((Store.Content c) -> replyCount(store, c)).reversed());
		return hot.size() > HOT ? new ArrayList<>(hot.subList(0, HOT)) : hot;
	}

	static int replyCount(Store store, Store.Content post) {
		return live(store.replies.getOrDefault(post.id, new ArrayList<>())).size();
	}

	/** A post as the app's SucaiInfo reads it; its comment count is its number of replies. */
	static Map<String, Object> post(Store store, Store.Content c, long viewer) {
		Map<String, Object> m = store.contentInfo(c, viewer);
		m.put("commentcount", replyCount(store, c));
		return m;
	}

	private static List<Store.Reply> live(List<Store.Reply> replies) {
		List<Store.Reply> out = new ArrayList<>();
		for (Store.Reply r : replies) {
			if (!r.deleted) {
				out.add(r);
			}
		}
		return out;
	}

	private static List<Store.ReplyComment> newestFirst(Store.Reply r) {
		List<Store.ReplyComment> out = new ArrayList<>();
		for (Store.ReplyComment cm : r.comments) {
			if (!cm.deleted) {
				out.add(0, cm);
			}
		}
		return out;
	}

	/** A reply as the app's ReplyInfo reads it. */
	static Map<String, Object> replyInfo(Store.Reply r) {
		return map("id", r.id, "pid", r.pid, "uid", r.uid, "content", r.content, "addtime", r.addtime, "is_delete",
				r.deleted ? "1" : "0", "is_showname", r.anonymous ? "0" : "1", "floor", String.valueOf(r.floor));
	}

	/** A reply as the app's XqsReplyDetail reads it in a post's reply list: its two newest comments. */
	static Map<String, Object> reply(Store store, Store.Reply r, long viewer) {
		List<Store.ReplyComment> comments = newestFirst(r);
		List<Map<String, Object>> shown = new ArrayList<>();
		for (Store.ReplyComment cm : comments.subList(0, Math.min(2, comments.size()))) {
			shown.add(comment(store, cm, viewer));
		}
		return map("id", r.id, "pid", r.pid, "uid", r.uid, "content", r.content, "addtime", r.addtime,
				"floor", String.valueOf(r.floor), "is_showname", r.anonymous ? "0" : "1",
				"commentcount", comments.size(), "userinfo", store.userInfo(store.user(r.uid), viewer),
				"comment", shown);
	}

	/** A comment as the app's CommentInfo reads it, with the answered comment's author. */
	static Map<String, Object> comment(Store store, Store.ReplyComment cm, long viewer) {
		Map<String, Object> m = map("id", cm.id, "pid", cm.reply.pid, "rid", cm.reply.id, "uid", cm.uid,
				"content", cm.content, "addtime", cm.addtime, "is_showname", cm.anonymous ? "0" : "1",
				"is_delete", "0", "userinfo", store.userInfo(store.user(cm.uid), viewer));
		if (cm.answered != null) {
			m.put("replyuserinfo", store.userInfo(store.user(cm.answered.uid), viewer));
			m.put("reply_is_showname", cm.answered.anonymous ? "0" : "1");
		}
		return m;
	}

	private static Store.Content post(Store store, String id) throws AppServer.Fail {
		Store.Content c = id == null ? null : store.contents.get(id);
		if (c == null || !"xqspost".equals(c.type) || c.deleted) {
			throw new AppServer.Fail(10002, "帖子不存在或已删除");
		}
		return c;
	}

	/** The post's reply, deleted ones included (a comment thread still shows it as deleted). */
	private static Store.Reply replyOf(Store store, Store.Content post, String rid) throws AppServer.Fail {
		for (Store.Reply r : store.replies.getOrDefault(post.id, new ArrayList<>())) {
			if (r.id.equals(rid)) {
				return r;
			}
		}
		throw new AppServer.Fail(10002, "回复不存在");
	}

	private static Store.Reply reply(Store store, Store.Content post, String rid) throws AppServer.Fail {
		Store.Reply r = replyOf(store, post, rid);
		if (r.deleted) {
			throw new AppServer.Fail(10002, "该回复已被删除");
		}
		return r;
	}

	private static Store.ReplyComment comment(Store.Reply r, String id) throws AppServer.Fail {
		for (Store.ReplyComment cm : r.comments) {
			if (cm.id.equals(id) && !cm.deleted) {
				return cm;
			}
		}
		throw new AppServer.Fail(10002, "评论不存在或已删除");
	}

	private static String words(Store store, String text) throws AppServer.Fail {
		String content = text == null ? "" : text.trim();
		if (content.isEmpty()) {
			throw new AppServer.Fail(10002, "发送内容不能为空");
		}
		Publish.checkWords(store, content);
		return content;
	}

	private static JsonObject topic(Store store, String id) throws AppServer.Fail {
		for (JsonElement t : store.catalog.getAsJsonArray("topics")) {
			if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
				return t.getAsJsonObject();
			}
		}
		throw new AppServer.Fail(10002, "请选择话题");
	}

	/** Posting needs a bound phone number. */
	private static void postPrivilege(Store store, long uid) throws AppServer.Fail {
		Store.User user = store.user(uid);
		if (user.phone == null || user.phone.isEmpty()) {
			throw new AppServer.Fail(10004, "发帖需要先绑定手机号");
		}
	}
}
