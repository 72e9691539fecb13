/*
 * Reads the display metrics of the context's resources to give the screen size in pixels, the
 * status bar height, and conversions between dp, sp and px.
 */
package com.landedor.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px/sp 换算
 */
public class DisplayUtils {

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncation rounds non-negative values to the nearest pixel, e.g. 10 dp
		// at density 2.75 gives 27.5+0.5 = 28.
		return (int) (dp * metrics(context).density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/**
	 * px 转 sp，四舍五入
	 */
	public static int pxToSp(Context context, float px) {
		// scaledDensity follows the user's font scale, e.g. 44 px at 2.0 gives 22 sp.
		return (int) (px / metrics(context).scaledDensity + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/**
	 * 状态栏高度，取不到时为0
	 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system has no such dimension.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
