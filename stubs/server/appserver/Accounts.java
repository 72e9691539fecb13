package appserver;

import static appserver.AppServer.map;

import appserver.AppServer.Fail;

import java.util.Map;

/**
 * Accounts (part of the stand-in for the app's server): registration with a phone and an SMS code, login
 * with a password or with an SMS code, resetting and changing the password, binding a phone. A login
 * opens a session and sends it as the "al" cookie with an expiry the app's session check reads.
 */
final class Accounts {

	static final String PHONE = "1\\d{10}";

	private Accounts() {
	}

	static void register(AppServer server) {
		Store store = server.store;
		server.route("/sso/getverifycode.php", call -> {
			store.sendSmsCode("verify", phone(call));
			return null;
		});
		server.route("/sso/checkregvcode.php", call -> {
			String phone = phone(call);
			checkCode(store, "verify", phone, call.get("vcode"));
			if (store.userByPhone(phone) != null) {
				throw new Fail(10003, "该手机号已注册");
			}
			return null;
		});
		server.route("/sso/phonereg.php", call -> {
			String phone = phone(call);
			checkCode(store, "verify", phone, call.get("vcode"));
			if (store.userByPhone(phone) != null) {
				throw new Fail(10003, "该手机号已注册");
			}
			String password = password(call.get("password"));
			store.smsCodes.remove("verify:" + phone);
			Store.User user = store.newUser(phone, password, "用户" + phone.substring(7));
			return signIn(store, call, user);
		});
		server.route("/sso/login.php", call -> {
			String logname = call.get("logname", "").trim();
			Store.User user = store.userByPhone(logname);
			if (user == null && logname.matches("\\d+")) {
				user = store.user(Long.parseLong(logname));
			}
			if (user == null || user.password == null || !user.password.equals(call.get("password"))) {
				throw new Fail(10004, "用户名或密码错误");
			}
			return signIn(store, call, user);
		});
		server.route("/sso/phonesmslogin.php", call -> {
			String phone = phone(call);
			checkCode(store, "verify", phone, call.get("vcode"));
			Store.User user = store.userByPhone(phone);
			if (user == null) {
				throw new Fail(10005, "该手机号未注册");
			}
			store.smsCodes.remove("verify:" + phone);
			return signIn(store, call, user);
		});
		server.route("/sso/getresetpasswordvcode.php", call -> {
			String phone = phone(call);
			if (store.userByPhone(phone) == null) {
				throw new Fail(10005, "该手机号未注册");
			}
			store.sendSmsCode("reset", phone);
			return null;
		});
		server.route("/sso/checkresetpasswordvcode.php", call -> {
			checkCode(store, "reset", phone(call), call.get("vcode"));
			return null;
		});
		server.route("/sso/resetpasswordvcode.php", call -> {
			String phone = phone(call);
			checkCode(store, "reset", phone, call.get("vcode"));
			Store.User user = store.userByPhone(phone);
			if (user == null) {
				throw new Fail(10005, "该手机号未注册");
			}
			user.password = password(call.get("newpassword"));
			store.smsCodes.remove("reset:" + phone);
			return signIn(store, call, user);
		});
		server.route("/sso/changepassword.php", call -> {
			Store.User me = store.user(call.requireUid());
			if (me.password == null || !me.password.equals(call.get("oldpassword"))) {
				throw new Fail(10004, "原密码错误");
			}
			me.password = password(call.get("newpassword"));
			return null;
		});
		server.route("/user/getbindphonecode.php", call -> {
			long uid = call.requireUid();
			String phone = phone(call);
			Store.User holder = store.userByPhone(phone);
			if (holder != null && holder.uid != uid) {
				throw new Fail(10003, "该手机号已被绑定");
			}
			store.sendSmsCode("bind", phone);
			return null;
		});
		server.route("/user/setmyphonenumber.php", call -> {
			long uid = call.requireUid();
			String phone = phone(call);
			checkCode(store, "bind", phone, call.get("vcode"));
			Store.User holder = store.userByPhone(phone);
			if (holder != null && holder.uid != uid) {
				throw new Fail(10003, "该手机号已被绑定");
			}
			store.user(uid).phone = phone;
			store.smsCodes.remove("bind:" + phone);
			return null;
		});
	}

	/** Opens a session for the user, sets it as the "al" cookie and answers the user's record. */
	static Map<String, Object> signIn(Store store, AppServer.Call call, Store.User user) {
		call.setCookies.put("al", store.openSession(user.uid) + "; expires=" + AppServer.expires(30) + "; path=/");
		return store.userInfo(user, user.uid);
	}

	private static String phone(AppServer.Call call) throws Fail {
		String phone = call.get("phonenumber", "").trim();
		if (!phone.matches(PHONE)) {
			throw new Fail(10002, "请输入正确的手机号");
		}
		return phone;
	}

	private static void checkCode(Store store, String purpose, String phone, String code) throws Fail {
		if (!store.smsCodeMatches(purpose, phone, code)) {
			throw new Fail(10006, "验证码错误");
		}
	}

	private static String password(String password) throws Fail {
		if (password == null || password.length() < 6) {
			throw new Fail(10007, "密码不能少于6位");
		}
		return password;
	}
}
