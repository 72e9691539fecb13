/*
 * Login and logout hooks for Xiaomi push, each taking the application: registering, setting the
 * alias and subscribing to the topic are separate calls. The alias kept in a static field is the
 * one that logout removes.
 */
package com.landedor.ui.util;

import android.content.Context;

import com.landedor.ui.application.MyApplication;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.TutuUsers;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送：登录后注册推送，注册成功后（XiaoMiPushReceiver）订阅渠道主题并以 uid 为别名；
 * 退出登录时取消别名
 */
public class PushHelper {

	private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	/** 最近一次设置的别名，退出登录时取消它 */
	private static String alias;

	public static void initAfterLogin(MyApplication app) {
		MiPushClient.registerPush(app, APP_ID, APP_KEY);
	}

	public static void syncAfterLogin(MyApplication app) {
		setAlias(app);
	}

	public static void refreshAfterLogin(MyApplication app) {
		subscribe(app);
	}

	public static void clearOnLogout(MyApplication app) {
		// When no alias has been set since the last logout, nothing is unset, so a second logout
		// call does nothing.
		if (alias != null) {
			MiPushClient.unsetAlias(app, alias, null);
			alias = null;
		}
	}

	/**
	 * 以当前用户的 uid 为别名，未登录时不设置
	 */
	public static void setAlias(Context context) {
		// With no logged-in user, the stored alias keeps its earlier value.
		TutuUsers user = MyApplication.getInstance().getCurrentUser();
		if (user != null) {
			alias = String.valueOf(user.getUid());
			MiPushClient.setAlias(context, alias, null);
		}
	}

	/**
	 * 订阅渠道主题
	 */
	public static void subscribe(Context context) {
		MiPushClient.subscribe(context, AppConstants.CHANNEL, null);
	}
}
