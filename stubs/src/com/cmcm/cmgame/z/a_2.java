package com.cmcm.cmgame.z;

/**
 * Stand-in for the app info given to the mini-game SDK at init (obfuscated published API): app id,
 * game host, ad ids and one int setting. It only holds the values.
 */
public class a_2 {

	/** Ad ids for the SDK's ad slots. */
	public static class e {
		private String a;
		private String b;
		private String c;
		private String d;
		private String e;
		private String f;

		public void a(String id) {
			a = id;
		}

		public void b(String id) {
			b = id;
		}

		public void c(String id) {
			c = id;
		}

		public void d(String id) {
			d = id;
		}

		public void e(String id) {
			e = id;
		}

		public void f(String id) {
			f = id;
		}
	}

	private String appId;
	private String appHost;
	private e adIds;
	private int setting;

	public void b(String id) {
		appId = id;
	}

	public void a(String host) {
		appHost = host;
	}

	public void a(e ids) {
		adIds = ids;
	}

	public void a(int value) {
		setting = value;
	}
}
