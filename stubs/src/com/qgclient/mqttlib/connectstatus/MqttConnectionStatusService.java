package com.qgclient.mqttlib.connectstatus;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

/**
 * Stand-in for the MQTT library's bound status service. It keeps whether the chat connection is
 * up and whether a live session is active, and tells the handler set by the app (message
 * MSG_STATUS_CHANGED) each time one of them changes.
 */
public class MqttConnectionStatusService extends Service {

	public static final String ACTION_STATUS_CHANGED = "com.qgclient.mqttlib.connectstatus.STATUS_CHANGED";

	public static final int MSG_STATUS_CHANGED = 1;

	private final IBinder binder = new LocalBinder();
	private Handler handler;
	private boolean connected;
	private boolean sessionActive;

	public class LocalBinder extends Binder {
		public MqttConnectionStatusService getService() {
			return MqttConnectionStatusService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		if (this.connected != connected) {
			this.connected = connected;
			notifyChanged();
		}
	}

	public boolean isSessionActive() {
		return sessionActive;
	}

	public void setSessionActive(boolean sessionActive) {
		if (this.sessionActive != sessionActive) {
			this.sessionActive = sessionActive;
			notifyChanged();
		}
	}

	private void notifyChanged() {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_STATUS_CHANGED);
		}
	}
}
