package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. No location or map engine is loaded here.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
