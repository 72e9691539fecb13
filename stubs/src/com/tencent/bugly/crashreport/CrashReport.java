package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bugly crash-report SDK's CrashReport. Nothing is reported anywhere: user data
 * is kept in memory so getUserData answers what putUserData stored, caught exceptions are printed.
 */
public class CrashReport {

	private static final Map<String, String> userData = new HashMap<String, String>();

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
	}

	public static void setUserId(String userId) {
	}

	public static synchronized void putUserData(Context context, String key, String value) {
		userData.put(key, value);
	}

	public static synchronized String getUserData(Context context, String key) {
		return userData.get(key);
	}

	public static void postCatchedException(Throwable throwable) {
		throwable.printStackTrace();
	}

	public static class UserStrategy {

		private CrashHandleCallback callback;

		public UserStrategy(Context context) {
		}

		public void setCrashHandleCallback(CrashHandleCallback callback) {
			this.callback = callback;
		}
	}

	public static class CrashHandleCallback {

		public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
				String errorMessage, String errorStack) {
			return null;
		}
	}
}
