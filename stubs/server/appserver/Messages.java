package appserver;

import static appserver.AppServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The message tab's endpoints (part of the stand-in for the app's server): private messages between
 * users (sessions, dialogs, unread counts, deleting a message or a session, strangers), the comment and
 * flower notices on a user's items (comment notices also on square posts and replies), and the big chat
 * room's members. A sent message reaches the other user's app over the MQTT broker: the sender's app
 * publishes its id to the receiver's topic (the uid), and the receiver fetches it here by id.
 */
public final class Messages {

	private Messages() {
	}

	/** One private message; a user who deleted it (or its session) no longer sees it. */
	public static class Letter {
		public final String id;
		public final long from;
		public final long to;
		public final String text;
		public final long ctime = System.currentTimeMillis() / 1000;
		/** Read by the receiver (the dialog was opened). */
		public volatile boolean read;
		public final Set<Long> hiddenFor = new CopyOnWriteArraySet<>();

		Letter(String id, long from, long to, String text) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.text = text;
		}

		long peerOf(long uid) {
			return from == uid ? to : from;
		}

		boolean visibleTo(long uid) {
			return (from == uid || to == uid) && !hiddenFor.contains(uid);
		}
	}

	/** The store's part for messages and notices. */
	public static class Data {
		public final List<Letter> letters = new CopyOnWriteArrayList<>();
		/** When each user last read the comment notices (seconds). */
		public final Map<Long, Long> commentsSeen = new ConcurrentHashMap<>();
		/** How many flowers of each of their items each user has seen in the flower notices. */
		public final Map<Long, Map<String, Integer>> flowersSeen = new ConcurrentHashMap<>();
		/** Admins of the big chat room (staff accounts; no app job makes them). */
		public final Set<Long> bigChatAdmins = new CopyOnWriteArraySet<>();
	}

	static final String BIG_CHAT = "bigchat";
	private static final int DIALOG_PAGE = 20;
	private static final int MEMBER_PAGE = 20;

	static void register(AppServer server) {
		Store store = server.store;
		Data data = store.messages;
		server.route("/message/getsessionlist.php", call -> map("sessionlist", sessions(store, call.requireUid())));
		server.route("/message/sendmsg.php", call -> {
			long uid = call.requireUid();
			Store.User to = store.user(call.getLong("touid", 0));
			String text = call.get("msgtxt", "").trim();
			if (to == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			if (to.uid == uid) {
				throw new AppServer.Fail(10003, "不能给自己发私信");
			}
			if (text.isEmpty()) {
				throw new AppServer.Fail(10004, "请输入内容");
			}
			Letter letter = send(store, uid, to.uid, text);
			return map("msgid", letter.id, "isblack", letter.hiddenFor.contains(to.uid) ? 1 : 0,
					"msgdata", letterInfo(store, letter, uid));
		});
		server.route("/message/getmsginfo.php", call -> {
			long uid = call.requireUid();
			List<Object> out = new ArrayList<>();
			for (String id : call.get("msgid", "").split(",")) {
				Letter letter = find(data, id.trim());
				if (letter != null && letter.visibleTo(uid)) {
					out.add(letterInfo(store, letter, uid));
				}
			}
			return map("msgdata", out);
		});
		server.route("/message/getdialoglist.php", call -> {
			long uid = call.requireUid();
			long peer = call.getLong("msguid", 0);
			long before = call.getLong("starttime", 0);
			List<Letter> dialog = new ArrayList<>();
			for (Letter letter : data.letters) {
				if (letter.visibleTo(uid) && letter.peerOf(uid) == peer && (before == 0 || letter.ctime < before)) {
					dialog.add(letter);
				}
			}
			List<Object> page = new ArrayList<>();
			for (Letter letter : dialog.subList(Math.max(0, dialog.size() - DIALOG_PAGE), dialog.size())) {
				if (letter.to == uid) {
					letter.read = true;
				}
				page.add(map("msgid", letter.id, "isblack", 0, "msgdata", letterInfo(store, letter, uid)));
			}
			return map("dialoglist", page);
		});
		server.route("/message/delmsg.php", call -> {
			long uid = call.requireUid();
			Letter letter = find(data, call.get("msgid", ""));
			if (letter == null || !letter.visibleTo(uid)) {
				throw new AppServer.Fail(10002, "消息不存在");
			}
			letter.hiddenFor.add(uid);
			return null;
		});
		server.route("/message/delsession.php", call -> {
			long uid = call.requireUid();
			for (String peer : call.get("msguid", "").split(",")) {
				for (Letter letter : data.letters) {
					if (letter.visibleTo(uid) && String.valueOf(letter.peerOf(uid)).equals(peer.trim())) {
						letter.hiddenFor.add(uid);
					}
				}
			}
			return null;
		});
		server.route("/tips/getcommenttipslist.php", call -> {
			long uid = call.requireUid();
			long seen = data.commentsSeen.getOrDefault(uid, 0L);
			List<Map<String, Object>> notices = page(commentNotices(store, uid, seen), call);
			if (call.getLong("uptime", 0) == 0) {
				data.commentsSeen.put(uid, System.currentTimeMillis() / 1000);
			}
			return notices;
		});
		server.route("/tips/getflowertipslist.php", call -> {
			long uid = call.requireUid();
			Map<String, Integer> seen = data.flowersSeen.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
			List<Map<String, Object>> notices = page(flowerNotices(store, uid, seen), call);
			if (call.getLong("uptime", 0) == 0) {
				for (Store.Content c : store.contents.values()) {
					if (c.uid == uid) {
						seen.put(c.id, flowersFromOthers(c).size());
					}
				}
			}
			return notices;
		});
		server.route("/user/getbigchatmemberlist.php", call -> {
			long uid = call.requireUid();
			if (!BIG_CHAT.equals(call.get("groupid"))) {
				throw new AppServer.Fail(10002, "群不存在");
			}
			long after = call.getLong("startflag", Long.MAX_VALUE);
			List<Object> admins = new ArrayList<>();
			List<Object> members = new ArrayList<>();
			List<Store.User> users = new ArrayList<>(store.users.values());
			users.sort(Comparator.comparingLong((Store.User u) -> u.uid).reversed());
			for (Store.User u : users) {
				Map<String, Object> entry = map("listflag", String.valueOf(u.uid), "followtime", 0,
						"userinfo", store.userInfo(u, uid));
				if (data.bigChatAdmins.contains(u.uid)) {
					if ("1".equals(call.get("isgetadmin"))) {
						admins.add(entry);
					}
				} else if (u.uid < after && members.size() < MEMBER_PAGE) {
					members.add(entry);
				}
			}
			return map("adminmemberlist", admins, "memberlist", members);
		});
	}

	/**
	 * Stores a message from one user to another. A receiver who has blacked the sender never sees it
	 * (the sender's reply says isblack).
	 */
	public static Letter send(Store store, long from, long to, String text) {
		Letter letter = new Letter(String.valueOf(store.nextId()), from, to, text);
		Store.User receiver = store.user(to);
		if (receiver != null && receiver.blacks.contains(from)) {
			letter.hiddenFor.add(to);
		}
		store.messages.letters.add(letter);
		return letter;
	}

	/** The notice counts of initsysinfo: comments and flowers on the user's items not read yet. */
	public static Map<String, Object> tipsCount(Store store, long uid) {
		int comments = 0;
		int flowers = 0;
		if (uid != 0) {
			Data data = store.messages;
			comments = commentNotices(store, uid, data.commentsSeen.getOrDefault(uid, 0L)).stream()
					.mapToInt(n -> (Integer) n.get("isnew")).sum();
			Map<String, Integer> seen = data.flowersSeen.getOrDefault(uid, new HashMap<>());
			for (Store.Content c : store.contents.values()) {
				if (c.uid == uid && !c.deleted) {
					flowers += Math.max(0, flowersFromOthers(c).size() - seen.getOrDefault(c.id, 0));
				}
			}
		}
		return map("comment", comments, "flower", flowers);
	}

	private static Letter find(Data data, String id) {
		for (Letter letter : data.letters) {
			if (letter.id.equals(id)) {
				return letter;
			}
		}
		return null;
	}

	/** The message as the app's MsgdataBean reads it. */
	static Map<String, Object> letterInfo(Store store, Letter letter, long viewer) {
		Store.User from = store.user(letter.from);
		Store.User to = store.user(letter.to);
		return map("msgid", letter.id, "uid", letter.from, "touid", letter.to, "msgtxt", letter.text,
				"ctime", letter.ctime, "senduserinfo", from == null ? null : store.userInfo(from, viewer),
				"receiveuserinfo", to == null ? null : store.userInfo(to, viewer));
	}

	/**
	 * The user's conversations, newest first: one per peer with a message the user still sees, with the
	 * unread count and the relation (1 the peer follows the user, 2 the user follows the peer, 3 both,
	 * 0 neither: 0 and 1 are strangers).
	 */
	public static List<Map<String, Object>> sessions(Store store, long uid) {
		Map<Long, Letter> last = new LinkedHashMap<>();
		Map<Long, Integer> unread = new HashMap<>();
		for (Letter letter : store.messages.letters) {
			if (letter.visibleTo(uid)) {
				long peer = letter.peerOf(uid);
				last.remove(peer);
				last.put(peer, letter);
				if (letter.to == uid && !letter.read) {
					unread.merge(peer, 1, Integer::sum);
				}
			}
		}
		Store.User me = store.user(uid);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<Long, Letter> e : last.entrySet()) {
			Store.User peer = store.user(e.getKey());
			if (peer == null || me == null) {
				continue;
			}
			out.add(0, map("msguid", String.valueOf(peer.uid), "senduid", String.valueOf(e.getValue().from),
					"newcount", unread.getOrDefault(peer.uid, 0), "sessionrelation", store.relation(me, peer),
					"msginfo", letterInfo(store, e.getValue(), uid)));
		}
		return out;
	}

	/** Flower senders of an item other than its author, the latest first. */
	private static List<Long> flowersFromOthers(Store.Content c) {
		List<Long> out = new ArrayList<>();
		for (Long giver : c.flowers) {
			if (giver != c.uid) {
				out.add(0, giver);
			}
		}
		return out;
	}

	/**
	 * One notice per item of the user with flowers from others (the app's CommentBody): the item, its
	 * senders, isnew when some came after the user last read the list; in the order of the items.
	 */
	private static List<Map<String, Object>> flowerNotices(Store store, long uid, Map<String, Integer> seen) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Content c : store.contents.values()) {
			List<Long> givers = flowersFromOthers(c);
			if (c.uid != uid || c.deleted || givers.isEmpty()) {
				continue;
			}
			List<Object> users = new ArrayList<>();
			for (Long giver : givers) {
				Store.User u = store.user(giver);
				if (u != null) {
					users.add(store.userInfo(u, uid));
				}
			}
			out.add(map("isnew", givers.size() > seen.getOrDefault(c.id, 0) ? 1 : 0, "uptime", c.addtime,
					"sucaiinfo", store.contentInfo(c, uid), "commentinfo", null, "userlist", users));
		}
		return out;
	}

	/**
	 * One notice per comment by another user on the user's items, and per reply by another user to one
	 * of the user's comments (with the replied comment as replyinfo): the item, the comment with its
	 * author, isnew when it came after the user last read the list. The same for square posts: a reply
	 * by another user to the user's post, a comment by another user under the user's reply (with the
	 * reply as replyinfo).
	 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> commentNotices(Store store, long uid, long seen) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Content c : store.contents.values()) {
			if (c.deleted) {
				continue;
			}
			for (Store.Comment comment : c.comments) {
				Store.Comment parent = comment.pcommentid.isEmpty() ? null : store.commentsById.get(comment.pcommentid);
				boolean replyToMe = parent != null && parent.uid == uid;
				if (comment.deleted || comment.uid == uid || (c.uid != uid && !replyToMe)) {
					continue;
				}
				Map<String, Object> info = (Map<String, Object>) Feed.commentEntry(store, comment, uid, 0).get("commentinfo");
				out.add(notice(comment.addtime, seen, store.contentInfo(c, uid), info, !replyToMe ? null
						: map("id", parent.id, "pid", c.id, "uid", uid, "content", parent.content,
								"addtime", parent.addtime, "is_delete", parent.deleted ? "1" : "0")));
			}
		}
		for (List<Store.Reply> replies : store.replies.values()) {
			for (Store.Reply r : replies) {
				Store.Content post = store.contents.get(r.pid);
				if (post == null || post.deleted) {
					continue;
				}
				if (!r.deleted && r.uid != uid && post.uid == uid) {
					out.add(notice(r.addtime, seen, Square.post(store, post, uid), Square.reply(store, r, uid), null));
				}
				for (Store.ReplyComment cm : r.comments) {
					if (!cm.deleted && cm.uid != uid && r.uid == uid) {
						out.add(notice(cm.addtime, seen, Square.post(store, post, uid), Square.comment(store, cm, uid),
								Square.replyInfo(r)));
					}
				}
			}
		}
		return out;
	}

	/** A comment notice (the app's CommentBody); replyinfo is the user's comment or reply it answers, or null. */
	private static Map<String, Object> notice(long addtime, long seen, Map<String, Object> sucaiinfo,
			Map<String, Object> commentinfo, Map<String, Object> replyinfo) {
		return map("isnew", addtime > seen ? 1 : 0, "uptime", addtime, "sucaiinfo", sucaiinfo, "commentinfo",
				commentinfo, "userlist", new ArrayList<>(), "replyinfo", replyinfo);
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> notices, AppServer.Call call) {
		long uptime = call.getLong("uptime", 0);
		boolean older = "up".equals(call.get("direction"));
		int len = (int) Math.max(1, Math.min(50, call.getLong("len", 20)));
		notices.sort(Comparator.comparingLong((Map<String, Object> n) -> (Long) n.get("uptime")).reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> n : notices) {
			long t = (Long) n.get("uptime");
			if (uptime == 0 || (older ? t < uptime : t > uptime)) {
				out.add(n);
			}
			if (out.size() == len) {
				break;
			}
		}
		return out;
	}
}
