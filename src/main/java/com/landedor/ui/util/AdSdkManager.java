/*
 * Lazily creates one shared TTAdManager and hands it to every caller.
 */
package com.landedor.ui.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 穿山甲广告 SDK 的入口，全应用共用一个 TTAdManager
 */
public class AdSdkManager {

	private static TTAdManager adManager;

	public static synchronized void init(Context context) {
		// Being synchronized, concurrent first calls create only one manager; later calls keep the
		// existing one.
		if (adManager == null) {
			adManager = new TTAdManager();
		}
	}

	/**
	 * 未初始化时先初始化
	 */
	public static TTAdManager getAdManager(Context context) {
		init(context);
		return adManager;
	}
}
