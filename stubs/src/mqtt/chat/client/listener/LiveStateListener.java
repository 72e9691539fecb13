package mqtt.chat.client.listener;

/**
 * Stand-in for the chat MQTT wrapper's connection-state callback. Called on the main thread.
 */
public interface LiveStateListener {

	void onConnecting();

	void onConnected();

	void onConnectFailed();

	void onConnectionLost();

	void onDisconnected();
}
