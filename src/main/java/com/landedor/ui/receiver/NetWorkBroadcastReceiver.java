/*
 * Filters incoming broadcasts down to connectivity changes and passes each one to the subclass,
 * which gets only the context, not the intent.
 */
package com.landedor.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播：每次连接状态变化回调 onNetworkChanged
 */
public abstract class NetWorkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action sent to this receiver is ignored; comparing from the constant's side
		// means a null action does not throw.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			onNetworkChanged(context);
		}
	}

	public abstract void onNetworkChanged(Context context);
}
