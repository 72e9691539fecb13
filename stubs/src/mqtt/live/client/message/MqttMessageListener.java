package mqtt.live.client.message;

/**
 * Stand-in for the live-room MQTT wrapper's message callback, typed by the message class T the
 * JSON of the room is read into (called on the main thread): onMessageArrived for each message of
 * the room, onSendSuccess / onSendFailure for each message this app published to the room.
 */
public interface MqttMessageListener<T> {
	void onMessageArrived(T message);

	void onSendFailure(T message);

	void onSendSuccess(T message);
}
