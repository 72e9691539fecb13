package appserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The web pages the app opens in its WebViewActivity (part of the stand-in for the app's server): the
 * user agreement, the privacy policy and the talent-auth page, from the "pages" of catalog.json.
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
	}
}
