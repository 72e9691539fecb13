/*
 * Provides a device identifier, a User-Agent string and soft-keyboard helpers. initAndroidQId
 * starts an asynchronous OAID request and stores a non-empty result in preferences; getDeviceId
 * prefers that stored value and otherwise uses ANDROID_ID, so the id it returns can change once
 * the OAID arrives. getDeviceInfo returns the same value. The keyboard helpers act on the
 * Activity's focused view when there is one.
 */
package shouji.gexing.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备信息与软键盘工具
 */
public class DeviceUtil {

	/** Android Q 及以上保存设备标识的 pref 键 */
	private static final String ANDROID_Q_ID = "android_q_id";

	/**
	 * Android Q 及以上读不到 IMEI，用 OAID 作设备标识，取到后存入 pref
	 */
	public static void initAndroidQId(final Context context) {
		new OaidFetcher(new OaidFetcher.OaidCallback() {
			@Override
			public void onOaidResult(String oaid) {
				// An empty result is not stored, so getDeviceId keeps falling back to ANDROID_ID.
				if (!TextUtils.isEmpty(oaid)) {
					PrefsUtils.putPreference(context, ANDROID_Q_ID, oaid);
				}
			}
		}).requestOaid(context);
	}

	/**
	 * 设备标识：已保存的 OAID，否则 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = PrefsUtils.getPreference(context, ANDROID_Q_ID, "");
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Never returns null; an empty string stands for no id.
		return id == null ? "" : id;
	}

	/**
	 * 上线通知中带的设备信息，对方据此判断是否为本机
	 */
	public static String getDeviceInfo(Context context) {
		return getDeviceId(context);
	}

	/**
	 * User-Agent：标识/版本号 (Android 系统版本; 机型)
	 */
	public static String getUserAgent(Context context, String tag) {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// If the package lookup throws, version stays empty, giving "tag/ (Android 12;
			// model)".
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// E.g. tag "app" and version "2.1" on Android 12 give "app/2.1 (Android 12; <model>)".
		return tag + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
				+ Build.MODEL + ")";
	}

	public static void showKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// Only an Activity has a focused view; any other context goes to the forced toggle.
		View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
		if (focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Without a focused view there is no target, so the input method is toggled into view.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public static void hideKeyboard(Context context) {
		// Without an Activity there is no focused window token to hide from, so nothing happens.
		if (!(context instanceof Activity)) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = ((Activity) context).getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Activity activity) {
		hideKeyboard(activity);
	}
}
