package mqtt.chat.client.listener;

/**
 * Stand-in for the chat MQTT wrapper's message callback: one message that arrived on a topic the
 * listener was added for. Called on the main thread.
 */
public interface MessageListener {

	void onMessage(String topic, String payload);
}
