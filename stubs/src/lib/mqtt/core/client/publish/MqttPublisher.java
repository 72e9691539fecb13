package lib.mqtt.core.client.publish;

import android.content.Context;

import mqtt.chat.client.MqttClient;

/**
 * Stand-in for the MQTT library's publisher: publishes a JSON text to topics over the chat
 * connection (mqtt.chat.client.MqttClient). Nothing is sent while that connection is down.
 */
public class MqttPublisher {

	private static MqttPublisher instance;

	public static synchronized MqttPublisher getInstance() {
		if (instance == null) {
			instance = new MqttPublisher();
		}
		return instance;
	}

	public boolean publishToTopic(Context context, String json, String topic) {
		boolean sent = MqttClient.getInstance().publish(topic, json);
		// a live room (mqtt.live.client) hears whether its message went out
		mqtt.live.client.MqttManager.getInstance().onPublished(topic, json, sent);
		return sent;
	}

	public void publishToTopics(Context context, String json, String[] topics) {
		for (String topic : topics) {
			publishToTopic(context, json, topic);
		}
	}
}
