package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

/**
 * Stand-in for the small-video-record2 library's DeviceUtils: whether the device is made by ZTE.
 */
public class DeviceUtils {

	public static boolean isZte() {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
	}
}
