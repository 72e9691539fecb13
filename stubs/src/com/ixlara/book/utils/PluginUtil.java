package com.ixlara.book.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ixlara reader plug-in's PluginUtil: the plug-in is not here, so it only keeps what the
 * host hands it (the title bar background and the context).
 */
public class PluginUtil {

	private static Drawable titleBg;
	private static Context context;

	public static void setTitleBg(Drawable drawable) {
		titleBg = drawable;
	}

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
