package com.tencent.qalsdk.sdk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Tencent QAL SDK's MsfSdkUtils. isMainProcess tells whether the calling process
 * is the app's main process (named like the package); when the process list is not available it
 * answers true.
 */
public class MsfSdkUtils {

	public static boolean isMainProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				return context.getPackageName().equals(info.processName);
			}
		}
		return true;
	}
}
