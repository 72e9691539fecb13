package mqtt.chat.client.util.topic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mqtt.chat.client.MqttClient;

/**
 * Stand-in for the chat MQTT wrapper's topic bookkeeping. Topics are subscribed per channel
 * number; reset forgets a channel's topics so the next subscribe sends them again (after a
 * reconnect). The key "p2p" is the user's own private topic: senders publish private messages to
 * the receiver's uid.
 */
public class MqttTopicManager {

	public static final String P2P = "p2p";

	private static final Map<Integer, Set<String>> subscribed = new HashMap<Integer, Set<String>>();

	/**
	 * The MQTT topic of a key: the logged-in uid for "p2p", the key itself otherwise.
	 */
	public static String topicOf(String key) {
		return P2P.equals(key) ? MqttClient.getInstance().getUid() : key;
	}

	public static synchronized void subscribe(int channel, String[] keys) {
		Set<String> topics = subscribed.get(channel);
		if (topics == null) {
			topics = new HashSet<String>();
			subscribed.put(channel, topics);
		}
		for (String key : keys) {
			String topic = topicOf(key);
			if (topic != null && MqttClient.getInstance().subscribe(topic)) {
				topics.add(topic);
			}
		}
	}

	public static synchronized void reset(int channel) {
		subscribed.remove(channel);
	}
}
