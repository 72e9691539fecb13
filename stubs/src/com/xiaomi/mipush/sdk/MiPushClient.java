package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient. There is no push service here: registration
 * never completes and alias/topic calls reach no server.
 */
public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void unregisterPush(Context context) {
	}

	public static void setAlias(Context context, String alias, String category) {
	}

	public static void unsetAlias(Context context, String alias, String category) {
	}

	public static void subscribe(Context context, String topic, String category) {
	}
}
