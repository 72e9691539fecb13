package appserver;

import static appserver.AppServer.map;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishing (part of the stand-in for the app's server, see AppServer): the upload credentials for
 * the object store, the plain upload, and the items users publish: avatars, wallpapers, emoticons
 * (pictures uploaded to the object store), signatures and nicknames (text, signatures with optional
 * pictures), voice and small videos. Each becomes a Store.Content the feed and detail show.
 */
final class Publish {

	private Publish() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		Oss oss = server.oss;
		server.route("/sync/getaccessidkey.php", call -> {
			long uid = call.requireUid();
			String[] key = oss.issue(uid);
			return map("id", key[0], "key", key[1]);
		});
		server.route("/common/uploadpic.php", call -> {
			call.requireUid();
			Multipart.Part file = Multipart.parse(call).get("upfile");
			if (file == null || file.bytes.length == 0) {
				throw new AppServer.Fail(10002, "请选择图片");
			}
			String ext = file.filename.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg";
			String key = "GSF/upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + store.nextId() + ext;
			oss.put(Oss.PICTURES, key, file.type, file.bytes);
			return map("uri", key);
		});
		server.route("/touxiang/posttouxiang.php", call -> pictures(server, call, "touxiang"));
		server.route("/content/postbizhi.php", call -> pictures(server, call, "bizhi"));
		server.route("/biaoqing/postbiaoqing.php", call -> pictures(server, call, "biaoqing"));
		server.route("/qianming/postqianming.php", call -> {
			long uid = call.requireUid();
			String tag = tags(store, call, "qianming");
			String content = text(call.get("content"));
			String lover = call.get("content_ql", "").trim();
			checkWords(store, content, lover);
			List<String> pics = call.get("pic_data", "").isEmpty() ? new ArrayList<>() : uploaded(server, call.get("pic_data"));
			Store.Content c = store.addContent(uid, "qianming");
			c.tag = tag;
			c.content = content;
			c.contentQl = lover;
			c.pics.addAll(pics);
			return map("id", c.id);
		});
		server.route("/wangming/postwangming.php", call -> {
			long uid = call.requireUid();
			String tag = tags(store, call, "wangming");
			String content = text(call.get("content"));
			String lover = call.get("content_ql", "").trim();
			checkWords(store, content, lover);
			Store.Content c = store.addContent(uid, "wangming");
			c.tag = tag;
			c.content = content;
			c.contentQl = lover;
			return map("id", c.id);
		});
		server.route("/content/postvoice.php", call -> {
			long uid = call.requireUid();
			String tag = tags(store, call, "voice");
			String title = call.get("content", "").trim();
			checkWords(store, title);
			List<String> voice = uploaded(server, call.get("voiceurl", ""));
			Store.Content c = store.addContent(uid, "voice");
			c.tag = tag;
			c.content = title;
			c.voiceurl = voice.get(0);
			c.times = (int) call.getLong("times", 0);
			return map("id", c.id);
		});
		server.route("/smallvideo/checkprivelege.php", call -> {
			videoPrivilege(store, call.requireUid());
			return "";
		});
		server.route("/smallvideo/postsmallvideo.php", call -> {
			long uid = call.requireUid();
			videoPrivilege(store, uid);
			String tag = tags(store, call, "smallvideo");
			String title = call.get("content", "").trim();
			checkWords(store, title);
			List<String> video = uploaded(server, call.get("video_url", ""));
			List<String> cover = uploaded(server, call.get("pic_url", ""));
			Store.Content c = store.addContent(uid, "smallvideo");
			c.tag = tag;
			c.content = title;
			c.videourl = video.get(0);
			c.pics.add(cover.get(0));
			c.videowidth = (int) call.getLong("video_width", 0);
			c.videoheight = (int) call.getLong("video_height", 0);
			c.times = (int) call.getLong("times", 0);
			return map("id", c.id);
		});
	}

	/** An avatar, wallpaper or emoticon item: one or more uploaded pictures with tags and a title. */
	private static Map<String, Object> pictures(AppServer server, AppServer.Call call, String type) throws AppServer.Fail {
		long uid = call.requireUid();
		String tag = tags(server.store, call, type);
		String title = call.get("title", "").trim();
		checkWords(server.store, title);
		List<String> pics = uploaded(server, call.get("pic_data", ""));
		Store.Content c = server.store.addContent(uid, type);
		c.tag = tag;
		c.title = title;
		c.pics.addAll(pics);
		return map("id", c.id);
	}

	/**
	 * The item's tags, comma separated (the app may leave a trailing comma): at least one, at most
	 * three, each one of the catalogue's publish tags for the type.
	 */
	static String tags(Store store, AppServer.Call call, String type) throws AppServer.Fail {
		JsonElement allowed = store.catalog.getAsJsonObject("publishtags").get(type);
		List<String> known = new ArrayList<>();
		for (String t : allowed == null ? new String[0] : allowed.getAsString().split(",")) {
			known.add(t.trim());
		}
		List<String> tags = new ArrayList<>();
		for (String t : call.get("tag", "").split(",")) {
			t = t.trim();
			if (t.isEmpty() || tags.contains(t)) {
				continue;
			}
			if (!known.contains(t)) {
				throw new AppServer.Fail(10002, "没有这个标签：" + t);
			}
			tags.add(t);
		}
		if (tags.isEmpty()) {
			throw new AppServer.Fail(10002, "请选择类别标签");
		}
		if (tags.size() > 3) {
			throw new AppServer.Fail(10002, "最多选择3个标签");
		}
		return String.join(",", tags);
	}

	private static String text(String value) throws AppServer.Fail {
		String text = value == null ? "" : value.trim();
		if (text.isEmpty()) {
			throw new AppServer.Fail(10002, "内容不能为空");
		}
		return text;
	}

	/**
	 * The picture addresses of comma separated object keys, each of which must have been uploaded: on
	 * this server's own host, which serves the "gxpic" bucket at the key.
	 */
	static List<String> uploaded(AppServer server, String keys) throws AppServer.Fail {
		List<String> urls = new ArrayList<>();
		for (String key : keys.split(",")) {
			key = key.trim();
			if (key.isEmpty()) {
				continue;
			}
			if (!server.oss.has(Oss.PICTURES, key)) {
				throw new AppServer.Fail(10002, "文件没有上传成功，请重新发布");
			}
			urls.add("http://" + server.host() + "/" + key);
		}
		if (urls.isEmpty()) {
			throw new AppServer.Fail(10002, "请先上传文件");
		}
		return urls;
	}

	/** Refuses a text that holds one of the catalogue's bad words. */
	static void checkWords(Store store, String... texts) throws AppServer.Fail {
		for (JsonElement word : store.catalog.getAsJsonArray("badwords")) {
			for (String text : texts) {
				if (text != null && text.contains(word.getAsString())) {
					throw new AppServer.Fail(10003, "内容含有敏感词“" + word.getAsString() + "”，请修改后再发布");
				}
			}
		}
	}

	/** Small videos are for VIP members; others are sent to apply for it. */
	private static void videoPrivilege(Store store, long uid) throws AppServer.Fail {
		if (store.user(uid).vipstatus <= 0) {
			throw new AppServer.Fail(10004, "发布视频需要先申请权限");
		}
	}

	/** A multipart/form-data body's parts by field name. */
	static final class Multipart {
		static final class Part {
			String filename = "";
			String type = "application/octet-stream";
			byte[] bytes = new byte[0];
		}

		static Map<String, Part> parse(AppServer.Call call) {
			Map<String, Part> parts = new HashMap<>();
			String contentType = call.headers.getOrDefault("Content-Type", "");
			int b = contentType.indexOf("boundary=");
			if (b < 0) {
				return parts;
			}
			String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
			byte[] body = call.body;
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delimiter, 0);
			while (pos >= 0) {
				int start = pos + delimiter.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2;
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, delimiter, start);
				if (headerEnd < 0 || next < 0) {
					break;
				}
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				Part part = new Part();
				String name = null;
				for (String line : headers.split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-disposition")) {
						name = attribute(line, "name");
						String filename = attribute(line, "filename");
						part.filename = filename == null ? "" : filename;
					} else if (lower.startsWith("content-type:")) {
						part.type = line.substring(13).trim();
					}
				}
				int end = next - 2;
				part.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
				if (name != null) {
					parts.put(name, part);
				}
				pos = next;
			}
			return parts;
		}

		private static String attribute(String line, String name) {
			int i = line.indexOf(" " + name + "=\"");
			if (i < 0) {
				i = line.indexOf(";" + name + "=\"");
			}
			if (i < 0) {
				return null;
			}
			int from = i + name.length() + 3;
			int to = line.indexOf('"', from);
			return to < 0 ? null : line.substring(from, to);
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
