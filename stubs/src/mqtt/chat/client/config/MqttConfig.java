package mqtt.chat.client.config;

/**
 * Stand-in for the chat MQTT wrapper's configuration state: configured once MqttClient.init has
 * been given a broker, cleared again by MqttClient.close.
 */
public class MqttConfig {

	private static volatile boolean configured;

	public static boolean isConfigured() {
		return configured;
	}

	public static void setConfigured(boolean value) {
		configured = value;
	}
}
