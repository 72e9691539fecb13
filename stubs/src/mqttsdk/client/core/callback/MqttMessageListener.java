package mqttsdk.client.core.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mqtt.chat.client.listener.MessageListener;

/**
 * Stand-in for the MQTT SDK's typed message callback. A message's JSON is read with Gson into the
 * subclass's type argument and handed to onReceived; a message that does not parse is dropped.
 */
public abstract class MqttMessageListener<T> implements MessageListener {

	public abstract void onReceived(T message);

	public abstract void onSent(T message);

	public abstract void onFailed(T message);

	@Override
	public void onMessage(String topic, String payload) {
		Type type = String.class;
		Type superClass = getClass().getGenericSuperclass();
		if (superClass instanceof ParameterizedType) {
			type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
		}
		T message;
		try {
			message = new Gson().fromJson(payload, type);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		if (message != null) {
			onReceived(message);
		}
	}
}
