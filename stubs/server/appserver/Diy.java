package appserver;

import static appserver.AppServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * DIY emoticons (part of the stand-in for the app's server, see AppServer): the templates from the
 * catalogue (recommended in catalogue order, hot by how often they were used, newest by their
 * time), their pictures (plain placeholders of the template's colour), making an emoticon from a
 * template with a picture uploaded to the object store, and each user's own emoticons.
 */
final class Diy {

	/** The host the app shows DIY pictures from (it strips it to get the object key back). */
	static final String HOST = "http://p5.img-host.example/";
	private static final String TEMPLATE_PICTURES = "/diy/template/";

	private Diy() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/diybiaoqing/diybiaoqinglist.php", call -> {
			List<JsonObject> templates = new ArrayList<>();
			for (JsonElement t : store.catalog.getAsJsonArray("diytemplates")) {
				templates.add(t.getAsJsonObject());
			}
			String listtype = call.get("listtype", "recommendlist");
			if ("hotlist".equals(listtype)) {
				templates.sort(Comparator.comparingInt((JsonObject t) -> uses(store, id(t))).reversed());
			} else if ("newlist".equals(listtype)) {
				templates.sort(Comparator.comparingLong((JsonObject t) -> t.get("addtime").getAsLong()).reversed());
			}
			// list flags count down along this order; a page goes on below the flag the app sends
			// (none: the first page)
			long start = call.get("startflag", "").isEmpty() ? Long.MAX_VALUE : call.getLong("startflag", 0);
			long len = Math.max(1, Math.min(100, call.getLong("len", 45)));
			List<Map<String, Object>> page = new ArrayList<>();
			for (int i = 0; i < templates.size() && page.size() < len; i++) {
				int flag = templates.size() - i;
				if (flag >= start) {
					continue;
				}
				JsonObject t = templates.get(i);
				page.add(map("listflag", flag, "templateinfo", map("id", id(t),
						"picurl", HOST + TEMPLATE_PICTURES.substring(1) + id(t) + ".png",
						"addtime", t.get("addtime").getAsString())));
			}
			return map("templatelist", page);
		});
		server.routePrefix(TEMPLATE_PICTURES, call -> {
			String name = call.path.substring(TEMPLATE_PICTURES.length()).replace(".png", "");
			JsonObject t = template(store, name);
			if (t == null) {
				return new AppServer.Raw(404, "text/plain", new byte[0]);
			}
			return new AppServer.Raw("image/png", picture(Color.decode(t.get("color").getAsString())));
		});
		server.route("/diybiaoqing/postdiybiaoqing.php", call -> {
			long uid = call.requireUid();
			String templateid = call.get("templateid", "");
			if (template(store, templateid) == null) {
				throw new AppServer.Fail(10002, "模板不存在");
			}
			String key = call.get("picurl", "").replace(HOST, "");
			if (key.isEmpty() || !server.oss.has(Oss.PICTURES, key)) {
				throw new AppServer.Fail(10002, "图片没有上传成功，请重试");
			}
			store.addDiy(uid, templateid, key);
			// the new emoticon with the user's latest ones, newest first
			List<Map<String, Object>> made = new ArrayList<>();
			for (Store.Diy d : mine(store, uid)) {
				if (made.size() < 4) {
					made.add(map("picurl", HOST + d.key));
				}
			}
			return made;
		});
		server.route("/diybiaoqing/mydiybiaoqinglist.php", call -> {
			long uid = call.requireUid();
			// newest first; a page goes on below the id the app sends (none: the first page)
			long start = call.get("startflag", "").isEmpty() ? Long.MAX_VALUE : call.getLong("startflag", 0);
			long len = Math.max(1, Math.min(100, call.getLong("len", 45)));
			List<Map<String, Object>> page = new ArrayList<>();
			for (Store.Diy d : mine(store, uid)) {
				if (d.id < start && page.size() < len) {
					page.add(map("listflag", d.id, "diybiaoqinginfo", map("picurl", HOST + d.key)));
				}
			}
			return page;
		});
	}

	/** The user's emoticons, newest first. */
	private static List<Store.Diy> mine(Store store, long uid) {
		List<Store.Diy> out = new ArrayList<>();
		for (Store.Diy d : store.diys) {
			if (d.uid == uid) {
				out.add(0, d);
			}
		}
		return out;
	}

	private static int uses(Store store, String templateid) {
		int n = 0;
		for (Store.Diy d : store.diys) {
			if (d.templateid.equals(templateid)) {
				n++;
			}
		}
		return n;
	}

	private static String id(JsonObject t) {
		return t.get("id").getAsString();
	}

	private static JsonObject template(Store store, String id) {
		for (JsonElement t : store.catalog.getAsJsonArray("diytemplates")) {
			if (id(t.getAsJsonObject()).equals(id)) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	/** A plain placeholder picture in one colour. */
	static byte[] picture(Color color) {
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
