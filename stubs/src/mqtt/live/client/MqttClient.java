package mqtt.live.client;

import mqtt.live.client.message.topic.MqttTopicManager;

/**
 * Stand-in for the live-room MQTT wrapper's client. The live rooms share the chat connection
 * (mqtt.chat.client.MqttClient, which hands on to Eclipse Paho), so disconnecting here leaves the
 * live rooms (their topics, channel 2) and leaves the connection itself to the chat client.
 */
public class MqttClient {

	private static MqttClient instance;

	public static synchronized MqttClient getInstance() {
		if (instance == null) {
			instance = new MqttClient();
		}
		return instance;
	}

	public void disconnect() {
		MqttTopicManager.unsubscribeAll(2);
	}
}
