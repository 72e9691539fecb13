package mqtt.chat.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mqtt.chat.client.listener.LiveStateListener;
import mqtt.chat.client.listener.MessageListener;
import mqtt.chat.client.util.topic.MqttTopicManager;

/**
 * Stand-in for the chat MQTT wrapper's listener registry. Message listeners are added per topic
 * key; arriving messages and connection states are handed to them on the main thread.
 */
public class MqttManager {

	private static MqttManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, List<MessageListener>> listeners = new HashMap<String, List<MessageListener>>();
	private final List<LiveStateListener> stateListeners = new ArrayList<LiveStateListener>();

	public static synchronized MqttManager getInstance() {
		if (instance == null) {
			instance = new MqttManager();
		}
		return instance;
	}

	public synchronized void addListener(String topicKey, MessageListener listener) {
		List<MessageListener> list = listeners.get(topicKey);
		if (list == null) {
			list = new ArrayList<MessageListener>();
			listeners.put(topicKey, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeListener(String topicKey, MessageListener listener) {
		List<MessageListener> list = listeners.get(topicKey);
		if (list != null) {
			list.remove(listener);
		}
	}

	public synchronized void addStateListener(LiveStateListener listener) {
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	/**
	 * Drops every message and state listener.
	 */
	public synchronized void release() {
		listeners.clear();
		stateListeners.clear();
	}

	synchronized void dispatch(final String topic, final String payload) {
		for (Map.Entry<String, List<MessageListener>> entry : listeners.entrySet()) {
			if (topic.equals(MqttTopicManager.topicOf(entry.getKey()))) {
				for (final MessageListener listener : new ArrayList<MessageListener>(entry.getValue())) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onMessage(topic, payload);
						}
					});
				}
			}
		}
	}

	static final int CONNECTING = 0;
	static final int CONNECTED = 1;
	static final int CONNECT_FAILED = 2;
	static final int CONNECTION_LOST = 3;
	static final int DISCONNECTED = 4;

	synchronized void notifyState(final int state) {
		for (final LiveStateListener listener : new ArrayList<LiveStateListener>(stateListeners)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					switch (state) {
						case CONNECTING:
							listener.onConnecting();
							break;
						case CONNECTED:
							listener.onConnected();
							break;
						case CONNECT_FAILED:
							listener.onConnectFailed();
							break;
						case CONNECTION_LOST:
							listener.onConnectionLost();
							break;
						default:
							listener.onDisconnected();
							break;
					}
				}
			});
		}
	}
}
