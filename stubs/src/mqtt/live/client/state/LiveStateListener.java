package mqtt.live.client.state;

/**
 * Stand-in for the live-room MQTT wrapper's connection-state callback (called on the main thread):
 * onOpen while connecting, onReady and then onStart once connected, onLoss when connecting failed
 * or the connection was lost, onLastState when it was closed.
 */
public interface LiveStateListener {
	void onOpen();

	void onReady();

	void onLoss();

	void onLastState();

	void onStart();
}
