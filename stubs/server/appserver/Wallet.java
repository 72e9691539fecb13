package appserver;

import static appserver.AppServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * VIP, coins, gifts received and withdrawals (part of the stand-in for the app's server): VIP prices and
 * the member quota, coin packages (both from catalog.json), orders for them, the user's recharge history,
 * the gifts a user received and who gave them, withdrawing the beans they earned to an Alipay account
 * with an SMS code, and the withdraw history. Payment never completes here: the pay stand-ins answer
 * not paid, and only test code marks an order paid ({@link #markPaid}).
 */
public final class Wallet {

	private Wallet() {
	}

	/** An order for VIP months or a coin package; unpaid until marked paid. */
	public static class Order {
		public final String orderNo;
		public final long uid;
		public final int month;
		public final int coinnum;
		/** The price in fen (hundredths of a yuan). */
		public final int amount;
		public final String paytype;
		public final long addtime = System.currentTimeMillis();
		public volatile boolean paid;

		public Order(String orderNo, long uid, int month, int coinnum, int amount, String paytype) {
			this.orderNo = orderNo;
			this.uid = uid;
			this.month = month;
			this.coinnum = coinnum;
			this.amount = amount;
			this.paytype = paytype;
		}
	}

	/** A gift one user gave another (num of the catalogue's gift picname). */
	public static class Present {
		public final long from;
		public final long to;
		public final String picname;
		public final int num;
		public final int coins;

		Present(long from, long to, String picname, int num, int coins) {
			this.from = from;
			this.to = to;
			this.picname = picname;
			this.num = num;
			this.coins = coins;
		}
	}

	/** A withdrawal request; status 0 waiting, 1 paid out, 2 rejected (with a reason), 3 in review. */
	public static class Withdrawal {
		public final String orderNo;
		public final long uid;
		public final int money;
		public final String alipayuser;
		public final String username;
		public final String phone;
		public final long addtime = System.currentTimeMillis();
		public volatile String status = "0";
		public volatile String reason = "";

		public Withdrawal(String orderNo, long uid, int money, String alipayuser, String username, String phone) {
			this.orderNo = orderNo;
			this.uid = uid;
			this.money = money;
			this.alipayuser = alipayuser;
			this.username = username;
			this.phone = phone;
		}
	}

	/** The store's part for the wallet. */
	public static class Data {
		public final List<Order> orders = new CopyOnWriteArrayList<>();
		public final List<Present> presents = new CopyOnWriteArrayList<>();
		public final List<Withdrawal> withdrawals = new CopyOnWriteArrayList<>();
		/** The SMS code sent for a withdrawal, by user: {phone, code}. */
		public final Map<Long, String[]> smsCodes = new ConcurrentHashMap<>();
	}

	static final String WX_APPID = "wx5a1f0c2b7d3e9f40";

	static void register(AppServer server) {
		Store store = server.store;
		Data data = store.wallet;
		JsonObject catalog = store.catalog;
		server.route("/vip/getpricelist.php", call -> catalog.get("vipprices"));
		server.route("/vip/remainquota.php", call -> map("num", String.valueOf(remainQuota(store))));
		server.route("/vip/vipalipayinfo.php", call -> alipayInfo(vipOrder(store, call, "alipay")));
		server.route("/vip/vipwxpayinfo.php", call -> wxPayInfo(vipOrder(store, call, "wxpay")));
		server.route("/pay/getcoinbuylist.php", call -> catalog.get("coinpackages"));
		server.route("/pay/getalipayinfo.php", call -> alipayInfo(coinOrder(store, call, "alipay")));
		server.route("/pay/getwxpayinfo.php", call -> wxPayInfo(coinOrder(store, call, "wxpay")));
		server.route("/pay/getmybuylist.php", call -> {
			long uid = call.requireUid();
			long before = call.getLong("startorderno", 0);
			List<Object> out = new ArrayList<>();
			for (int i = data.orders.size() - 1; i >= 0 && out.size() < len(call, 10); i--) {
				Order o = data.orders.get(i);
				if (o.uid == uid && o.coinnum > 0 && (before == 0 || Long.parseLong(o.orderNo) < before)) {
					out.add(map("order_no", o.orderNo, "coinnum", String.valueOf(o.coinnum),
							"addtime", time(o.addtime), "status", o.paid ? "1" : "0"));
				}
			}
			return out;
		});
		server.route("/user/usergetgiftsummary.php", call -> {
			long viewer = call.requireUid();
			Store.User user = store.user(call.getLong("uid", viewer));
			if (user == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			List<Object> summary = new ArrayList<>();
			for (JsonElement e : catalog.getAsJsonArray("gifts")) {
				String picname = e.getAsJsonObject().get("picname").getAsString();
				int num = 0;
				for (Present p : data.presents) {
					if (p.to == user.uid && p.picname.equals(picname)) {
						num += p.num;
					}
				}
				if (num > 0) {
					summary.add(map("giftname", e.getAsJsonObject().get("showname").getAsString(),
							"giftpicname", picname, "giftnum", String.valueOf(num)));
				}
			}
			return map("giftsummary", summary, "totalbeannum", user.beannum);
		});
		server.route("/user/getuserpresentlist.php", call -> {
			long viewer = call.requireUid();
			Store.User user = store.user(call.getLong("uid", 0));
			if (user == null) {
				throw new AppServer.Fail(10002, "用户不存在");
			}
			Map<Long, Integer> byGiver = new LinkedHashMap<>();
			for (Present p : data.presents) {
				if (p.to == user.uid) {
					byGiver.merge(p.from, p.coins, Integer::sum);
				}
			}
			List<Map.Entry<Long, Integer>> ranked = new ArrayList<>(byGiver.entrySet());
			ranked.sort((a, b) -> b.getValue() - a.getValue());
			long after = call.getLong("startflag", 0);
			List<Object> list = new ArrayList<>();
			for (int rank = 1; rank <= ranked.size() && list.size() < 20; rank++) {
				Store.User giver = store.user(ranked.get(rank - 1).getKey());
				if (rank > after && giver != null) {
					list.add(map("listflag", rank, "presentcount", ranked.get(rank - 1).getValue(),
							"userinfo", store.userInfo(giver, viewer)));
				}
			}
			return map("presentlist", list, "totalbeannum", String.valueOf(user.beannum));
		});
		server.route("/extract/getextrinfo.php", call -> {
			Store.User me = store.user(call.requireUid());
			Withdrawal last = null;
			for (Withdrawal w : data.withdrawals) {
				if (w.uid == me.uid) {
					last = w;
				}
			}
			return map("extrinfo", map("alipayuser", last == null ? "" : last.alipayuser,
					"username", last == null ? "" : last.username,
					"phone", last != null ? last.phone : me.phone == null ? "" : me.phone),
					"virtualinfo", map("beannum", me.beannum, "coinnum", me.coinnum, "incomemoney", me.incomemoney,
							"sendcoinnum", me.sendcoinnum, "uid", me.uid, "uptime", time(System.currentTimeMillis())),
					"maxmoney", String.valueOf(maxMoney(store, me)));
		});
		server.route("/extract/getphonecode.php", call -> {
			long uid = call.requireUid();
			String phone = call.get("phone", "").trim();
			if (!phone.matches("1\\d{10}")) {
				throw new AppServer.Fail(10002, "请输入正确的手机号码");
			}
			String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
			data.smsCodes.put(uid, new String[] {phone, code});
			AppServer.LOG.info("SMS to " + phone + ": withdraw code " + code);
			return null;
		});
		server.route("/extract/userextraction.php", call -> {
			Store.User me = store.user(call.requireUid());
			JsonObject rules = catalog.getAsJsonObject("withdraw");
			int money;
			try {
				money = Integer.parseInt(call.get("extrnum", "").trim());
			} catch (NumberFormatException e) {
				throw new AppServer.Fail(10002, "请输入正确的提现金额");
			}
			String alipayuser = call.get("alipayuser", "").trim();
			String username = call.get("username", "").trim();
			String phone = call.get("phone", "").trim();
			String[] sent = data.smsCodes.get(me.uid);
			if (money < rules.get("minmoney").getAsInt()) {
				throw new AppServer.Fail(10003, "最低提现金额为" + rules.get("minmoney").getAsInt() + "元");
			}
			if (money > maxMoney(store, me)) {
				throw new AppServer.Fail(10004, "可提现金额不足");
			}
			if (alipayuser.isEmpty() || username.isEmpty()) {
				throw new AppServer.Fail(10005, "请填写支付宝账号和姓名");
			}
			if (sent == null || !sent[0].equals(phone) || !sent[1].equals(call.get("phonecode", "").trim())) {
				throw new AppServer.Fail(10006, "验证码错误");
			}
			data.smsCodes.remove(me.uid);
			synchronized (me) {
				me.beannum -= money * rules.get("beansperyuan").getAsInt();
			}
			data.withdrawals.add(new Withdrawal(String.valueOf(store.nextId()), me.uid, money, alipayuser, username, phone));
			return null;
		});
		server.route("/extract/getmyextrlist.php", call -> {
			long uid = call.requireUid();
			long before = call.getLong("startorderno", 0);
			List<Object> out = new ArrayList<>();
			for (int i = data.withdrawals.size() - 1; i >= 0 && out.size() < len(call, 10); i--) {
				Withdrawal w = data.withdrawals.get(i);
				if (w.uid == uid && (before == 0 || Long.parseLong(w.orderNo) < before)) {
					out.add(map("order_no", w.orderNo, "money", String.valueOf(w.money), "addtime", time(w.addtime),
							"status", w.status, "reason", w.reason, "alipayuser", w.alipayuser));
				}
			}
			return out;
		});
		server.route("/extract/getmyextrtotal.php", call -> {
			Store.User me = store.user(call.requireUid());
			int pass = 0;
			int ing = 0;
			for (Withdrawal w : data.withdrawals) {
				if (w.uid == me.uid && "1".equals(w.status)) {
					pass += w.money;
				} else if (w.uid == me.uid && ("0".equals(w.status) || "3".equals(w.status))) {
					ing += w.money;
				}
			}
			return map("pass", String.valueOf(pass), "ing", String.valueOf(ing),
					"maxmoney", String.valueOf(maxMoney(store, me)));
		});
		server.route("/static/settlement.html", call -> {
			JsonObject rules = catalog.getAsJsonObject("withdraw");
			String page = "<html><head><meta charset=\"utf-8\"><title>结算规则</title></head><body>"
					+ "<h3>结算规则</h3><p>收到的礼物按价值折算为个性豆，每" + rules.get("beansperyuan").getAsInt()
					+ "个豆可提现1元。</p><p>单次提现不少于" + rules.get("minmoney").getAsInt()
					+ "元，提现到本人的支付宝账号，需验证手机短信验证码。</p><p>提现申请审核通过后到账。</p></body></html>";
			return new AppServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		});
	}

	/**
	 * Marks an order paid, as the pay service's notice would (test code only: no pay stand-in ever
	 * pays): VIP months extend the membership (12 months make it annual), coins are credited.
	 */
	public static void markPaid(Store store, String orderNo) {
		for (Order o : store.wallet.orders) {
			if (o.orderNo.equals(orderNo) && !o.paid) {
				Store.User u = store.user(o.uid);
				synchronized (u) {
					o.paid = true;
					u.coinnum += o.coinnum;
					if (o.month > 0) {
						Calendar end = Calendar.getInstance();
						try {
							Date current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(u.vipenddate);
							if (u.vipstatus > 0 && current.after(end.getTime())) {
								end.setTime(current);
							}
						} catch (Exception e) {
							// no running membership: it starts now
						}
						end.add(Calendar.MONTH, o.month);
						u.vipenddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime());
						u.vipstatus = o.month >= 12 || u.vipstatus == 2 ? 2 : 1;
					}
				}
			}
		}
	}

	/** Records a gift given to a user: its value in coins is credited to the receiver as beans. */
	public static void present(Store store, long from, long to, String picname, int num) {
		int price = 0;
		for (JsonElement e : store.catalog.getAsJsonArray("gifts")) {
			if (e.getAsJsonObject().get("picname").getAsString().equals(picname)) {
				price = e.getAsJsonObject().get("coinnum").getAsInt();
			}
		}
		store.wallet.presents.add(new Present(from, to, picname, num, price * num));
		store.recordGift(from, to, picname, price * num, price * num);
		Store.User receiver = store.user(to);
		synchronized (receiver) {
			receiver.beannum += price * num;
		}
	}

	static int remainQuota(Store store) {
		int members = 0;
		for (Store.User u : store.users.values()) {
			if (u.vipstatus > 0) {
				members++;
			}
		}
		return Math.max(0, store.catalog.get("vipquota").getAsInt() - members);
	}

	private static Order vipOrder(Store store, AppServer.Call call, String paytype) throws AppServer.Fail {
		Store.User me = store.user(call.requireUid());
		long month = call.getLong("month", 0);
		for (JsonElement e : store.catalog.getAsJsonArray("vipprices")) {
			JsonObject price = e.getAsJsonObject();
			if (price.get("month").getAsInt() == month) {
				if (me.vipstatus == 0 && remainQuota(store) == 0) {
					throw new AppServer.Fail(10003, "会员名额已满");
				}
				int fen = Math.round(Float.parseFloat(price.get("price").getAsString()) * 100);
				return order(store, new Order(String.valueOf(store.nextId()), me.uid, (int) month, 0, fen, paytype));
			}
		}
		throw new AppServer.Fail(10002, "请选择会员时长");
	}

	private static Order coinOrder(Store store, AppServer.Call call, String paytype) throws AppServer.Fail {
		long uid = call.requireUid();
		long amount = call.getLong("amount", 0);
		long coin = call.getLong("coin", 0);
		for (JsonElement e : store.catalog.getAsJsonArray("coinpackages")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("moneynum").getAsInt() == amount && p.get("coinnum").getAsInt() == coin) {
				return order(store, new Order(String.valueOf(store.nextId()), uid, 0, (int) coin, (int) amount, paytype));
			}
		}
		throw new AppServer.Fail(10002, "充值金额不正确");
	}

	private static Order order(Store store, Order o) {
		store.wallet.orders.add(o);
		AppServer.LOG.info("order " + o.orderNo + " of " + o.uid + ": " + o.amount + " fen by " + o.paytype + ", unpaid");
		return o;
	}

	/** The order string the Alipay SDK is handed. */
	private static String alipayInfo(Order o) {
		String fields = "out_trade_no=" + o.orderNo + "&total_amount=" + String.format("%.2f", o.amount / 100.0)
				+ "&subject=" + (o.month > 0 ? o.month + "个月会员" : o.coinnum + "钻石");
		// The sign here is a bare SHA-256 hex digest of the fields. Alipay order strings are
		// instead signed with RSA (sign_type RSA or RSA2) using the merchant's private key.
		return fields + "&sign_type=SHA256&sign=" + sign(fields);
	}

	/** The prepay fields the WeChat SDK's PayReq is filled with. */
	private static Map<String, Object> wxPayInfo(Order o) {
		String nonce = Long.toHexString(Store.RANDOM.nextLong());
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// In this stub the prepay id is made up from the order number, whereas in WeChat Pay the
		// prepayid is returned by WeChat's unified order call.
		String prepay = "wx" + o.orderNo;
		// WeChat Pay signs the sorted key=value pairs together with the merchant's API key (MD5 or
		// HMAC-SHA256), while this stub hashes the bare values joined with no key.
		return map("appid", WX_APPID, "partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce,
				"timestamp", timestamp, "sign", sign(WX_APPID + prepay + nonce + timestamp));
	}

	private static String sign(String text) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				out.append(String.format("%02x", b));
			}
			return out.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the user can withdraw, in whole yuan. */
	static int maxMoney(Store store, Store.User u) {
		return u.beannum / store.catalog.getAsJsonObject("withdraw").get("beansperyuan").getAsInt();
	}

	private static int len(AppServer.Call call, int fallback) {
		return (int) Math.max(1, Math.min(50, call.getLong("len", fallback)));
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
