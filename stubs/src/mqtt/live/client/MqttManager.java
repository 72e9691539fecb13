package mqtt.live.client;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mqtt.live.client.message.MqttMessageListener;
import mqtt.live.client.state.LiveStateListener;

/**
 * Stand-in for the live-room MQTT wrapper's manager. A live room is the MQTT topic named by its id,
 * carried by the chat connection (mqtt.chat.client): the room's messages arrive through the chat
 * MqttManager and are read from JSON into the listener's message type (Gson); the messages this
 * app publishes to a room (lib.mqtt.core MqttPublisher) are reported back as sent or failed.
 * Everything is handed to the listeners on the main thread.
 */
public class MqttManager {

	private static MqttManager instance;

	public static synchronized MqttManager getInstance() {
		if (instance == null) {
			instance = new MqttManager();
		}
		return instance;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	private final Map<String, List<RoomListener>> rooms = new HashMap<String, List<RoomListener>>();
	private LiveStateListener stateListener;

	/** Relays the chat connection's states to the registered live-state listener. */
	private final mqtt.chat.client.listener.LiveStateListener chatState = new mqtt.chat.client.listener.LiveStateListener() {
		@Override
		public void onConnecting() {
			LiveStateListener l = stateListener;
			if (l != null) {
				l.onOpen();
			}
		}

		@Override
		public void onConnected() {
			LiveStateListener l = stateListener;
			if (l != null) {
				l.onReady();
				l.onStart();
			}
		}

		@Override
		public void onConnectFailed() {
			LiveStateListener l = stateListener;
			if (l != null) {
				l.onLoss();
			}
		}

		@Override
		public void onConnectionLost() {
			LiveStateListener l = stateListener;
			if (l != null) {
				l.onLoss();
			}
		}

		@Override
		public void onDisconnected() {
			LiveStateListener l = stateListener;
			if (l != null) {
				l.onLastState();
			}
		}
	};

	/**
	 * The listener replaces the one registered before.
	 */
	public synchronized void registerLiveStateListener(LiveStateListener listener) {
		stateListener = listener;
		mqtt.chat.client.MqttManager.getInstance().addStateListener(chatState);
	}

	/**
	 * Listens to the room's topic; it is subscribed at once when the chat connection is up, else
	 * by MqttTopicManager.subscribe once it is.
	 */
	public synchronized <T> void subscribeLiveRoom(String roomId, MqttMessageListener<T> listener) {
		if (roomId == null || listener == null) {
			return;
		}
		List<RoomListener> list = rooms.get(roomId);
		if (list == null) {
			list = new ArrayList<RoomListener>();
			rooms.put(roomId, list);
		}
		RoomListener room = new RoomListener(listener);
		list.add(room);
		mqtt.chat.client.MqttManager.getInstance().addListener(roomId, room);
		mqtt.chat.client.MqttClient.getInstance().subscribe(roomId);
	}

	public synchronized void unsubscribeLiveRoom(String roomId, MqttMessageListener<?> listener) {
		List<RoomListener> list = rooms.get(roomId);
		if (list == null) {
			return;
		}
		for (RoomListener room : new ArrayList<RoomListener>(list)) {
			if (room.listener == listener) {
				list.remove(room);
				mqtt.chat.client.MqttManager.getInstance().removeListener(roomId, room);
			}
		}
		if (list.isEmpty()) {
			rooms.remove(roomId);
			mqtt.chat.client.MqttClient.getInstance().unsubscribe(roomId);
		}
	}

	/**
	 * The rooms listened to now.
	 */
	public synchronized List<String> getRooms() {
		return new ArrayList<String>(rooms.keySet());
	}

	/**
	 * Told by the publisher after it published json to topic: a room's listeners hear whether their
	 * message was sent.
	 */
	public synchronized void onPublished(String topic, final String json, final boolean sent) {
		List<RoomListener> list = rooms.get(topic);
		if (list == null) {
			return;
		}
		for (final RoomListener room : new ArrayList<RoomListener>(list)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					room.deliverSent(json, sent);
				}
			});
		}
	}

	/**
	 * One room listener as a chat message listener: reads the JSON into the type argument of the
	 * listener's MqttMessageListener (String when it names none).
	 */
	private class RoomListener implements mqtt.chat.client.listener.MessageListener {
		final MqttMessageListener listener;
		final Type type;

		RoomListener(MqttMessageListener<?> listener) {
			this.listener = listener;
			this.type = messageType(listener.getClass());
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onMessage(String topic, String payload) {
			Object message = read(payload);
			if (message != null) {
				listener.onMessageArrived(message);
			}
		}

		@SuppressWarnings("unchecked")
		void deliverSent(String json, boolean sent) {
			Object message = read(json);
			if (message == null) {
				return;
			}
			if (sent) {
				listener.onSendSuccess(message);
			} else {
				listener.onSendFailure(message);
			}
		}

		private Object read(String json) {
			if (type == String.class) {
				return json;
			}
			try {
				return gson.fromJson(json, type);
			} catch (RuntimeException e) {
				// not a message of this room's format
				return null;
			}
		}
	}

	private static Type messageType(Class<?> listenerClass) {
		for (Class<?> c = listenerClass; c != null; c = c.getSuperclass()) {
			for (Type t : c.getGenericInterfaces()) {
				if (t instanceof ParameterizedType
						&& ((ParameterizedType) t).getRawType() == MqttMessageListener.class) {
					Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
					return arg instanceof Class || arg instanceof ParameterizedType ? arg : String.class;
				}
			}
		}
		return String.class;
	}
}
