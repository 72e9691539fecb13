package appserver;

import static appserver.AppServer.map;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search and rankings (part of the stand-in for the app's server): items by text, users by name, id or phone,
 * recommended talents, and the flower, star (gifts received) and rich (gifts sent) rankings by day, yesterday,
 * week and all time, computed from the stored flowers and gifts.
 */
final class Search {

	static final int USER_PAGE = 20;
	static final int TALENTS = 20;
	static final int RANKED = 50;

	private Search() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/common/contentsearch.php", call -> {
			String keyword = call.get("keyword", "").trim().toLowerCase(Locale.ROOT);
			if (keyword.isEmpty()) {
				throw new AppServer.Fail(10002, "请输入搜索内容");
			}
			List<Store.Content> items = Feed.select(store, c -> (c.title + "\n" + c.content + "\n" + c.tag + "\n"
					+ c.topicname).toLowerCase(Locale.ROOT).contains(keyword), Feed.NEWEST);
			return map("contentlist", Feed.page(store, items, call.get("startflag"), call.uid()));
		});
		server.route("/user/usersearch.php", call -> {
			String keyword = call.get("keyword", "").trim();
			if (keyword.isEmpty()) {
				throw new AppServer.Fail(10002, "搜索内容不能为空");
			}
			String lower = keyword.toLowerCase(Locale.ROOT);
			List<Store.User> found = new ArrayList<>();
			for (Store.User u : store.users.values()) {
				if ((u.nickname != null && u.nickname.toLowerCase(Locale.ROOT).contains(lower))
						|| String.valueOf(u.uid).equals(keyword) || keyword.equals(u.phone)) {
					found.add(u);
				}
			}
			found.sort(Comparator.comparingLong(u -> u.uid));
			int from = (int) Math.max(0, call.getLong("startflag", 0));
			List<Map<String, Object>> out = new ArrayList<>();
			for (int i = from; i < found.size() && out.size() < USER_PAGE; i++) {
				out.add(map("listflag", String.valueOf(i + 1), "userinfo", store.userInfo(found.get(i), call.uid())));
			}
			return out;
		});
		server.route("/user/gettalentlist.php", call -> {
			long viewer = call.uid();
			Map<Long, List<Store.Content>> byUser = new HashMap<>();
			for (Store.Content c : Feed.select(store, c -> c.uid != viewer, Feed.NEWEST)) {
				byUser.computeIfAbsent(c.uid, k -> new ArrayList<>()).add(c);
			}
			List<Long> talents = new ArrayList<>(byUser.keySet());
			talents.sort(Comparator.comparingInt((Long uid) -> -flowersOf(byUser.get(uid)))
					.thenComparingInt(uid -> -byUser.get(uid).size()).thenComparingLong(uid -> uid));
			List<Map<String, Object>> out = new ArrayList<>();
			for (long uid : talents.subList(0, Math.min(TALENTS, talents.size()))) {
				List<Map<String, Object>> items = new ArrayList<>();
				for (Store.Content c : byUser.get(uid).subList(0, Math.min(4, byUser.get(uid).size()))) {
					items.add(store.contentInfo(c, viewer));
				}
				out.add(map("userinfo", store.userInfo(store.user(uid), viewer), "sucailist", items));
			}
			return out;
		});
		server.route("/common/flowerranklist.php", call -> {
			long[] period = period(call.get("ranktype", "all"));
			Map<Long, Integer> counts = new HashMap<>();
			for (Store.Content c : Feed.select(store, c -> true, Feed.NEWEST)) {
				for (long time : c.flowerTimes.values()) {
					if (time >= period[0] && time < period[1]) {
						counts.merge(c.uid, 1, Integer::sum);
					}
				}
			}
			return ranking(store, counts, "flowercount", call.uid());
		});
		server.route("/common/starranklist.php", call -> {
			long[] period = period(call.get("ranktype", "all"));
			Map<Long, Integer> counts = new HashMap<>();
			for (Store.Gift g : store.gifts) {
				if (g.addtime >= period[0] && g.addtime < period[1]) {
					counts.merge(g.to, g.beans, Integer::sum);
				}
			}
			return ranking(store, counts, "beannumcount", call.uid());
		});
		server.route("/common/richranklist.php", call -> {
			long[] period = period(call.get("ranktype", "all"));
			Map<Long, Integer> counts = new HashMap<>();
			for (Store.Gift g : store.gifts) {
				if (g.addtime >= period[0] && g.addtime < period[1]) {
					counts.merge(g.from, g.coins, Integer::sum);
				}
			}
			return ranking(store, counts, "coinnumcount", call.uid());
		});
	}

	static int flowersOf(List<Store.Content> items) {
		int n = 0;
		for (Store.Content c : items) {
			n += c.flowers.size();
		}
		return n;
	}

	/** [from, to) in seconds for the app's rank periods: day, yesterday, week (from Monday) and all. */
	static long[] period(String ranktype) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = LocalDate.now(zone);
		long todayStart = today.atStartOfDay(zone).toEpochSecond();
		switch (ranktype) {
			case "day":
				return new long[] {todayStart, Long.MAX_VALUE};
			case "yesterday":
				return new long[] {today.minusDays(1).atStartOfDay(zone).toEpochSecond(), todayStart};
			case "week":
				return new long[] {today.with(DayOfWeek.MONDAY).atStartOfDay(zone).toEpochSecond(), Long.MAX_VALUE};
			default:
				return new long[] {0, Long.MAX_VALUE};
		}
	}

	/** The users with a count above 0, the highest first, as the app's TopStartRankModel reads them. */
	static List<Map<String, Object>> ranking(Store store, Map<Long, Integer> counts, String field, long viewer) {
		List<Long> ranked = new ArrayList<>();
		for (Map.Entry<Long, Integer> e : counts.entrySet()) {
			if (e.getValue() > 0 && store.user(e.getKey()) != null) {
				ranked.add(e.getKey());
			}
		}
		ranked.sort(Comparator.comparingInt((Long uid) -> -counts.get(uid)).thenComparingLong(uid -> uid));
		List<Map<String, Object>> out = new ArrayList<>();
		for (long uid : ranked.subList(0, Math.min(RANKED, ranked.size()))) {
			Map<String, Object> m = map("ranknum", out.size() + 1, "flowercount", 0, "beannumcount", 0,
					"coinnumcount", 0, "fanscount", store.fansOf(uid), "userinfo", store.userInfo(store.user(uid), viewer));
			m.put(field, counts.get(uid));
			out.add(m);
		}
		return out;
	}
}
