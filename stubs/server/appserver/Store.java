package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server's in-memory data (part of the stand-in for the app's server, see AppServer).
 * Server-side catalogues that no job of the app creates are read from catalog.json beside this class.
 */
public class Store {

	static final SecureRandom RANDOM = new SecureRandom();

	public final JsonObject catalog;
	final AtomicLong ids = new AtomicLong(10000);
	final Map<String, Long> sessions = new ConcurrentHashMap<>();
	public final Map<Long, User> users = new ConcurrentHashMap<>();
	/** When the follow and black lists last changed, the "server up time" the app syncs against. */
	volatile long relationsChanged = System.currentTimeMillis();
	final long catalogTime = System.currentTimeMillis() / 1000;

	/** One change of a relation list: "add" or "del" of the other user, at uptime (ms). */
	public static class Change {
		public final String type;
		public final long other;
		public final long uptime;

		Change(String type, long other, long uptime) {
			this.type = type;
			this.other = other;
			this.uptime = uptime;
		}
	}

	/** Live rooms by id (see Live). */
	public final Map<String, LiveRoom> liveRooms = new ConcurrentHashMap<>();
	/** Users reported (common/reportuser.php) and the app's action logs (user/sysactionlog.php), in order. */
	public final List<Map<String, Object>> userReports = new CopyOnWriteArrayList<>();
	public final List<Map<String, Object>> actionLogs = new CopyOnWriteArrayList<>();

	public final Map<Long, List<Change>> followLog = new ConcurrentHashMap<>();
	public final Map<Long, List<Change>> blackLog = new ConcurrentHashMap<>();

	/** Records a follow or black list change; the app syncs these by time. */
	public synchronized void logChange(Map<Long, List<Change>> log, long uid, String type, long other) {
		long now = Math.max(System.currentTimeMillis(), relationsChanged + 1);
		relationsChanged = now;
		log.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(new Change(type, other, now));
	}

	/**
	 * A published item ("sucai"): its type is the app's content type (touxiang, qianming, wangming, biaoqing,
	 * bizhi, voice, smallvideo, diybiaoqing, xqspost for a group post), with the fields the app's SucaiInfo reads.
	 */
	public static class Content {
		public final String id;
		public final long uid;
		public final String type;
		public final long addtime = System.currentTimeMillis() / 1000;
		public String title = "";
		public String content = "";
		/** The second text of a lovers' signature or nickname pair. */
		public String contentQl = "";
		public String tag = "";
		public final List<String> pics = new CopyOnWriteArrayList<>();
		public String voiceurl = "";
		/** A voice's length in seconds. */
		public int times;
		public String videourl = "";
		public int videowidth;
		public int videoheight;
		public String topicname = "";
		public boolean anonymous;
		public boolean top;
		public boolean deleted;
		public final Set<Long> flowers = new CopyOnWriteArraySet<>();
		public final Set<Long> favs = new CopyOnWriteArraySet<>();
		/** When each flower and favourite was given (uid -> seconds), see {@link #flower} and {@link #fav}. */
		public final Map<Long, Long> flowerTimes = new ConcurrentHashMap<>();
		public final Map<Long, Long> favTimes = new ConcurrentHashMap<>();
		/** Comments and replies, in the order they were written. */
		public final List<Comment> comments = new CopyOnWriteArrayList<>();
		public int clicks;

		/** The comments and replies not deleted. */
		public int commentCount() {
			int n = 0;
			for (Comment cm : comments) {
				if (!cm.deleted) {
					n++;
				}
			}
			return n;
		}

		Content(String id, long uid, String type) {
			this.id = id;
			this.uid = uid;
			this.type = type;
		}
	}

	/** Published items by id, in the order they were published. */
	public final Map<String, Content> contents = new ConcurrentHashMap<>();

	/**
	 * A comment on an item, or a reply: pcommentid is the comment answered, rootcommentid the top comment of
	 * its thread (its own id for a top comment).
	 */
	public static class Comment {
		public final String id;
		public final String sucaiid;
		public final long uid;
		public final String content;
		public final String pcommentid;
		public final String rootcommentid;
		public final long addtime = System.currentTimeMillis() / 1000;
		public final Set<Long> likes = new CopyOnWriteArraySet<>();
		public boolean deleted;

		Comment(String id, String sucaiid, long uid, String content, String pcommentid, String rootcommentid) {
			this.id = id;
			this.sucaiid = sucaiid;
			this.uid = uid;
			this.content = content;
			this.pcommentid = pcommentid;
			this.rootcommentid = rootcommentid;
		}
	}

	public final Map<String, Comment> commentsById = new ConcurrentHashMap<>();

	/** A new comment on the item; a reply when answering (a comment of the same item) is given. */
	public Comment addComment(Content c, long uid, String content, Comment answering) {
		String id = String.valueOf(nextId());
		Comment cm = new Comment(id, c.id, uid, content, answering == null ? "" : answering.id,
				answering == null ? id : answering.rootcommentid);
		c.comments.add(cm);
		commentsById.put(id, cm);
		return cm;
	}

	/** The user's flower on the item; false when they had given one already. */
	public boolean flower(Content c, long uid) {
		if (!c.flowers.add(uid)) {
			return false;
		}
		c.flowerTimes.put(uid, System.currentTimeMillis() / 1000);
		return true;
	}

	/** The user's favourite of the item; false when it was one already. */
	public boolean fav(Content c, long uid) {
		if (!c.favs.add(uid)) {
			return false;
		}
		c.favTimes.put(uid, System.currentTimeMillis() / 1000);
		return true;
	}

	/** A report of an item, comment or user: what (sucai type, "comment", ...), its id, who and why. */
	public static class Report {
		public final long uid;
		public final String what;
		public final String id;
		public final String content;
		public final long addtime = System.currentTimeMillis() / 1000;

		Report(long uid, String what, String id, String content) {
			this.uid = uid;
			this.what = what;
			this.id = id;
			this.content = content;
		}
	}

	public final List<Report> reports = new CopyOnWriteArrayList<>();

	public Report report(long uid, String what, String id, String content) {
		Report r = new Report(uid, what, id, content == null ? "" : content);
		reports.add(r);
		return r;
	}

	/** A gift sent from one user to another: the coins it cost the sender and the beans it gave the receiver. */
	public static class Gift {
		public final long from;
		public final long to;
		public final String name;
		public final int coins;
		public final int beans;
		public final long addtime;

		Gift(long from, long to, String name, int coins, int beans, long addtime) {
			this.from = from;
			this.to = to;
			this.name = name;
			this.coins = coins;
			this.beans = beans;
			this.addtime = addtime;
		}
	}

	/** Every gift sent, oldest first; the star and rich rankings are computed from it. */
	public final List<Gift> gifts = new CopyOnWriteArrayList<>();

	public Gift recordGift(long from, long to, String name, int coins, int beans) {
		Gift g = new Gift(from, to, name, coins, beans, System.currentTimeMillis() / 1000);
		gifts.add(g);
		return g;
	}

	public Content addContent(long uid, String type) {
		Content c = new Content(String.valueOf(nextId()), uid, type);
		contents.put(c.id, c);
		return c;
	}

	/** The item as the app's SucaiInfo reads it, for the viewer (isflower, isfav). */
	public Map<String, Object> contentInfo(Content c, long viewer) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("sucaiid", c.id);
		m.put("uid", c.uid);
		m.put("type", c.type);
		m.put("title", c.title);
		m.put("content", c.content);
		m.put("content_ql", c.contentQl);
		m.put("tag", c.tag);
		m.put("tags", c.tag.isEmpty() ? new String[0] : c.tag.split(","));
		m.put("addtime", c.addtime);
		m.put("pic_num", c.pics.size());
		m.put("picurilist", c.pics);
		m.put("picuri", c.pics.isEmpty() ? "" : c.pics.get(0));
		m.put("pic_url", c.pics.isEmpty() ? "" : c.pics.get(0));
		m.put("voiceurl", c.voiceurl);
		m.put("times", String.valueOf(c.times));
		m.put("video_url", c.videourl);
		m.put("video_width", c.videowidth);
		m.put("video_height", c.videoheight);
		m.put("topicname", c.topicname);
		m.put("flower", c.flowers.size());
		m.put("isflower", c.flowers.contains(viewer) ? 1 : 0);
		m.put("isfav", c.favs.contains(viewer) ? 1 : 0);
		m.put("favcount", c.favs.size());
		m.put("commentcount", c.commentCount());
		m.put("click_count", String.valueOf(c.clicks));
		m.put("is_top", c.top ? 1 : 0);
		m.put("is_showname", c.anonymous ? "0" : "1");
		m.put("is_delete", c.deleted ? "1" : "0");
		User author = user(c.uid);
		m.put("userinfo", author == null ? null : userInfo(author, viewer));
		return m;
	}

	/** A reply ("floor") of a group post (xqspost), with the comments under it. */
	public static class Reply {
		public final String id;
		public final String pid;
		public final long uid;
		public final int floor;
		public final String content;
		public final boolean anonymous;
		public final long addtime = System.currentTimeMillis() / 1000;
		public boolean deleted;
		public final List<ReplyComment> comments = new CopyOnWriteArrayList<>();

		Reply(String id, String pid, long uid, int floor, String content, boolean anonymous) {
			this.id = id;
			this.pid = pid;
			this.uid = uid;
			this.floor = floor;
			this.content = content;
			this.anonymous = anonymous;
		}
	}

	/** A comment under a reply; answered is the comment it answers, or null. */
	public static class ReplyComment {
		public final String id;
		public final Reply reply;
		public final long uid;
		public final String content;
		public final boolean anonymous;
		public final ReplyComment answered;
		public final long addtime = System.currentTimeMillis() / 1000;
		public boolean deleted;

		ReplyComment(String id, Reply reply, long uid, String content, boolean anonymous, ReplyComment answered) {
			this.id = id;
			this.reply = reply;
			this.uid = uid;
			this.content = content;
			this.anonymous = anonymous;
			this.answered = answered;
		}
	}

	/** Replies of each group post by the post's id, in floor order (deleted ones stay, marked). */
	public final Map<String, List<Reply>> replies = new ConcurrentHashMap<>();

	public synchronized Reply addReply(Content post, long uid, String content, boolean anonymous) {
		List<Reply> list = replies.computeIfAbsent(post.id, k -> new CopyOnWriteArrayList<>());
		Reply reply = new Reply(String.valueOf(nextId()), post.id, uid, list.size() + 1, content, anonymous);
		list.add(reply);
		return reply;
	}

	public ReplyComment addReplyComment(Reply reply, long uid, String content, boolean anonymous, ReplyComment answered) {
		ReplyComment comment = new ReplyComment(String.valueOf(nextId()), reply, uid, content, anonymous, answered);
		reply.comments.add(comment);
		return comment;
	}

	/** A DIY emoticon a user made from a template: the uploaded picture's object key. */
	public static class Diy {
		public final long id;
		public final long uid;
		public final String templateid;
		public final String key;
		public final long addtime = System.currentTimeMillis() / 1000;

		Diy(long id, long uid, String templateid, String key) {
			this.id = id;
			this.uid = uid;
			this.templateid = templateid;
			this.key = key;
		}
	}

	/** DIY emoticons in the order they were made. */
	public final List<Diy> diys = new CopyOnWriteArrayList<>();

	public Diy addDiy(long uid, String templateid, String key) {
		Diy diy = new Diy(nextId(), uid, templateid, key);
		diys.add(diy);
		return diy;
	}

	/** An account, with the fields the app's user model (TutuUsers) reads. */
	public static class User {
		public final long uid;
		public String phone;
		public String password;
		public String nickname;
		public String sign = "";
		public String birth = "";
		public String avatartime = "0";
		public int gender = 1;
		public final long addtime = System.currentTimeMillis() / 1000;
		public int vipstatus;
		public String vipenddate = "";
		public int coinnum;
		public int beannum;
		public int sendcoinnum;
		public int incomemoney;
		public int richlevel;
		public final Set<Long> follows = new CopyOnWriteArraySet<>();
		public final Map<Long, Long> followTimes = new ConcurrentHashMap<>();
		public final Set<Long> blacks = new CopyOnWriteArraySet<>();
		/** Who may comment on the user's items and send them messages: "all", "follow" or "friend". */
		public String privacyComment = "all";
		public String privacyMsg = "all";
		/** 1 when the user takes push notices. */
		public int push = 1;

		User(long uid) {
			this.uid = uid;
		}
	}

	/** Private messages, notice read marks and the big chat room's admins (see Messages). */
	public final Messages.Data messages = new Messages.Data();
	/** Orders, gifts received and withdrawals (see Wallet). */
	public final Wallet.Data wallet = new Wallet.Data();

	public Store() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
			catalog = JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("catalog.json", e);
		}
	}

	public long nextId() {
		return ids.incrementAndGet();
	}

	public User newUser(String phone, String password, String nickname) {
		User user = new User(nextId());
		user.phone = phone;
		user.password = password;
		user.nickname = nickname;
		users.put(user.uid, user);
		return user;
	}

	public User user(long uid) {
		return users.get(uid);
	}

	public User userByPhone(String phone) {
		for (User u : users.values()) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** The SMS codes sent, by purpose and phone ("reg:13900000001"); each is good until it is used. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

	/** Sends a new random 4-digit code to the phone: it is written to the server log. */
	public String sendSmsCode(String purpose, String phone) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		smsCodes.put(purpose + ":" + phone, code);
		AppServer.LOG.info("SMS to " + phone + " (" + purpose + "): " + code);
		return code;
	}

	public boolean smsCodeMatches(String purpose, String phone, String code) {
		return code != null && code.equals(smsCodes.get(purpose + ":" + phone));
	}

	/** A new session token for the user, sent to the app as the "al" cookie. */
	public String openSession(long uid) {
		String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
		sessions.put(token, uid);
		return token;
	}

	public long uidOfSession(String token) {
		Long uid = token == null ? null : sessions.get(token);
		return uid == null ? 0 : uid;
	}

	public int fansOf(long uid) {
		int n = 0;
		for (User u : users.values()) {
			if (u.follows.contains(uid)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * How the viewer stands to the user, as the app reads "relation": 0 none, 1 the user follows the viewer,
	 * 2 the viewer follows the user, 3 both, 4 the viewer is the user.
	 */
	public int relation(User viewer, User u) {
		if (viewer == null) {
			return 0;
		}
		if (viewer.uid == u.uid) {
			return 4;
		}
		boolean follows = viewer.follows.contains(u.uid);
		boolean followed = u.follows.contains(viewer.uid);
		return follows ? (followed ? 3 : 2) : (followed ? 1 : 0);
	}

	/** The user as the app's TutuUsers reads it, with the viewer's relation to them. */
	public Map<String, Object> userInfo(User u, long viewer) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uid", u.uid);
		m.put("nickname", u.nickname);
		m.put("avatartime", u.avatartime);
		m.put("gender", u.gender);
		m.put("sign", u.sign);
		m.put("birth", u.birth);
		m.put("addtime", u.addtime);
		m.put("status", 1);
		m.put("isauth", 0);
		m.put("authreason", "");
		m.put("richlevel", u.richlevel);
		m.put("vipstatus", u.vipstatus);
		m.put("vipenddate", u.vipenddate);
		m.put("bindphone", u.phone == null ? "" : u.phone);
		m.put("relation", relation(user(viewer), u));
		m.put("follownum", u.follows.size());
		m.put("fansnum", fansOf(u.uid));
		int flowers = 0;
		for (Content c : contents.values()) {
			if (c.uid == u.uid && !c.deleted) {
				flowers += c.flowers.size();
			}
		}
		m.put("flowernum", flowers);
		if (viewer == u.uid) {
			m.put("coinnum", u.coinnum);
			m.put("beannum", u.beannum);
			m.put("sendcoinnum", u.sendcoinnum);
			m.put("incomemoney", u.incomemoney);
		}
		return m;
	}
}
