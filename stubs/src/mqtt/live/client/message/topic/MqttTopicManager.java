package mqtt.live.client.message.topic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mqtt.live.client.MqttManager;

/**
 * Stand-in for the live-room MQTT wrapper's topic bookkeeping, per channel number (the live rooms
 * are channel 2). The topics go over the chat connection (mqtt.chat.client.MqttClient).
 */
public class MqttTopicManager {

	private static final Map<Integer, Set<String>> subscribed = new HashMap<Integer, Set<String>>();

	/**
	 * Subscribes the given topics and the rooms registered with MqttManager.subscribeLiveRoom.
	 */
	public static synchronized void subscribe(int channel, String[] topics) {
		Set<String> set = subscribed.get(channel);
		if (set == null) {
			set = new HashSet<String>();
			subscribed.put(channel, set);
		}
		Set<String> wanted = new HashSet<String>(MqttManager.getInstance().getRooms());
		for (String topic : topics) {
			wanted.add(topic);
		}
		for (String topic : wanted) {
			if (mqtt.chat.client.MqttClient.getInstance().subscribe(topic)) {
				set.add(topic);
			}
		}
	}

	public static synchronized void unsubscribe(String[] topics) {
		for (String topic : topics) {
			mqtt.chat.client.MqttClient.getInstance().unsubscribe(topic);
			for (Set<String> set : subscribed.values()) {
				set.remove(topic);
			}
		}
	}

	public static synchronized void unsubscribeAll(int channel) {
		Set<String> set = subscribed.remove(channel);
		if (set != null) {
			for (String topic : set) {
				mqtt.chat.client.MqttClient.getInstance().unsubscribe(topic);
			}
		}
	}
}
