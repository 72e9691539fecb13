package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's receiver base class. There is no push service here; a push is
 * delivered by a broadcast of one of the actions the manifest registers, with the payload in the
 * "content" extra: MESSAGE_ARRIVED for a shown notification, RECEIVE_MESSAGE for a pass-through
 * message, or for a tapped notification when the "clicked" extra is true.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CLICKED = "clicked";

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(intent.getStringExtra(EXTRA_CONTENT));
		if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
			onNotificationMessageArrived(context, message);
		} else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			if (intent.getBooleanExtra(EXTRA_CLICKED, false)) {
				onNotificationMessageClicked(context, message);
			} else {
				onReceivePassThroughMessage(context, message);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
