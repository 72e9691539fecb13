/*
 * Holds the ad application and ad position IDs as constants and hands them out through static
 * getters.
 */
package com.landedor.ui.util;

/**
 * 广点通广告的应用ID和广告位ID
 */
public class AdIds {

	private static final String QQ_APP_ID = "YOUR_GDT_APP_ID";

	/** 开屏广告位 */
	private static final String SPLASH_POS_ID = "YOUR_GDT_SPLASH_POS_ID";

	/** 信息流广告位，按序号取 */
	private static final String[] NATIVE_POS_IDS = { "YOUR_GDT_NATIVE_POS_ID" };

	public static String getQqAppId() {
		return QQ_APP_ID;
	}

	public static String getSdkAppId() {
		return SPLASH_POS_ID;
	}

	/**
	 * 序号超出范围时取第一个
	 */
	public static String getAdAppId(int index) {
		// An index below zero or past the end of the array falls back to the first native position
		// ID, so any int gives an ID.
		if (index < 0 || index >= NATIVE_POS_IDS.length) {
			index = 0;
		}
		return NATIVE_POS_IDS[index];
	}
}
