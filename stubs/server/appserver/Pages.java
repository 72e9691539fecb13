package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The web pages the app opens in its WebViewActivity (part of the stand-in for the app's server): the
 * user agreement, the privacy policy, the talent-auth page and the video-privilege apply page, from the
 * "pages" of catalog.json; and plain placeholders (one colour per kind) of the pictures the app loads
 * from the server: the catalogue's gifts, rich-level icons and the catalogue's banners.
 */
final class Pages {

	private Pages() {
	}

	static void register(AppServer server) {
		for (Map.Entry<String, com.google.gson.JsonElement> e : server.store.catalog.getAsJsonObject("pages").entrySet()) {
			JsonObject page = e.getValue().getAsJsonObject();
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
					+ "</title><meta name=\"description\" content=\"" + page.get("title").getAsString() + "\"></head><body>"
					+ page.get("body").getAsString() + "</body></html>";
			byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
			server.route(e.getKey(), call -> new AppServer.Raw("text/html; charset=utf-8", bytes));
		}
		pictures(server, "/static/gift/", Color.PINK, name -> Live.gift(server.store, name) != null);
		pictures(server, "/static/richlevel/", Color.ORANGE, name -> name.matches("[1-9][0-9]*"));
		pictures(server, "/banner/", Color.CYAN, name -> {
			for (JsonElement b : server.store.catalog.getAsJsonArray("banners")) {
				if (b.getAsJsonObject().get("picurl").getAsString().endsWith("/banner/" + name + ".png")) {
					return true;
				}
			}
			return false;
		});
	}

	/** The placeholder of a kind at each "prefix + name.png" whose name the kind holds. */
	private static void pictures(AppServer server, String prefix, Color color, Predicate<String> names) {
		byte[] png = Diy.picture(color);
		server.routePrefix(prefix, call -> names.test(call.path.substring(prefix.length()).replaceFirst("\\.png$", ""))
				? new AppServer.Raw("image/png", png) : new AppServer.Raw(404, "text/plain", new byte[0]));
	}
}
