/*
 * Thin static wrappers over android.util.Log that print only while the public enabled flag is
 * true; the flag is read on every call, so changing it affects later calls. Methods without a tag
 * use the fixed tag "gexing". Each message goes through String.valueOf, so a null message is
 * logged as the text "null".
 */
package shouji.gexing.framework.utils;

import android.util.Log;

/**
 * 日志工具：enabled 为 false 时不输出
 */
public class Logger2 {

	/** 是否输出日志 */
	public static boolean enabled = true;

	private static final String TAG = "gexing";

	public static void log(String msg) {
		if (enabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		if (enabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String msg) {
		if (enabled) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String msg) {
		if (enabled) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	/**
	 * Logs at verbose level, unlike the other methods.
	 */
	public static void logMessage(String msg) {
		if (enabled) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void logWithTag(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
