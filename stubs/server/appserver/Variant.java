package appserver;

import static appserver.AppServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * What the variant screens call (part of the stand-in for the app's server): SucaiListActivity's tag pages
 * (IndexListFragment) read the label list /index/indexlist.php with the page's tag as the label. A minimal
 * version on the stored items: the items carrying that tag (all items for no label), newest first, 20 a page,
 * the next page after the startflag (the listflag of the last item shown).
 */
final class Variant {

	static final int PAGE = 20;

	private Variant() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/index/indexlist.php", call -> map("indexlist",
				page(store, call.get("lable", ""), call.getLong("startflag", Long.MAX_VALUE), call.uid())));
	}

	/** One page of the items tagged with label (every item for an empty label), newest first, after startflag. */
	static List<Map<String, Object>> page(Store store, String label, long startflag, long viewer) {
		List<Store.Content> found = new ArrayList<>();
		for (Store.Content c : store.contents.values()) {
			if (!c.deleted && Long.parseLong(c.id) < startflag
					&& (label.isEmpty() || Arrays.asList(c.tag.split(",")).contains(label))) {
				found.add(c);
			}
		}
		found.sort(Comparator.comparingLong((Store.Content c) -> Long.parseLong(c.id)).reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Content c : found.subList(0, Math.min(PAGE, found.size()))) {
			out.add(map("contentinfo", store.contentInfo(c, viewer), "listflag", c.id, "istop", c.top ? 1 : 0));
		}
		return out;
	}
}
