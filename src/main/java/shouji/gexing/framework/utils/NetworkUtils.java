/*
 * Reports connectivity from the active network. Both public methods go through getActiveNetwork,
 * which returns null for a null context or a missing service, and both require the network to be
 * connected, not just present.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型：WIFI、移动网络，没有连接时为"无网络"
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "无网络";
		}
		// Any connected type other than Wi-Fi, e.g. Ethernet, is reported as the mobile label.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return "移动网络";
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		// A null context is treated as having no network.
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
