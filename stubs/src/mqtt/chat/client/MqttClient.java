package mqtt.chat.client;

import android.content.Context;
import android.text.TextUtils;

import com.landedor.ui.model.MyMqttConstantParamsEntity;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

import mqtt.chat.client.config.MqttConfig;

/**
 * Stand-in for the chat MQTT wrapper's client. It hands on to Eclipse Paho: one connection to the
 * broker named by init (tcp://host:port, the account as user name and password), reconnecting by
 * itself, with its state and messages passed to MqttManager.
 */
public class MqttClient {

	private static final long WAIT_MILLIS = 3000;

	private static MqttClient instance;

	private MqttAsyncClient client;
	private volatile String uid;
	private MyMqttConstantParamsEntity params;

	public static synchronized MqttClient getInstance() {
		if (instance == null) {
			instance = new MqttClient();
		}
		return instance;
	}

	/**
	 * Keeps the user and the broker; the connection opens on connect().
	 */
	public synchronized void init(Context context, String uid, MyMqttConstantParamsEntity params) {
		this.uid = uid;
		this.params = params;
		MqttConfig.setConfigured(params != null && !TextUtils.isEmpty(params.getHost()));
	}

	public String getUid() {
		return uid;
	}

	public synchronized boolean isConnected() {
		return client != null && client.isConnected();
	}

	public synchronized void connect() {
		if (!MqttConfig.isConfigured() || isConnected()) {
			return;
		}
		try {
			if (client == null) {
				String port = TextUtils.isEmpty(params.getPort()) ? MyMqttConstantParamsEntity.DEFAULT_PORT : params.getPort();
				client = new MqttAsyncClient("tcp://" + params.getHost() + ":" + port,
						"chat_" + uid + "_" + System.currentTimeMillis(), new MemoryPersistence());
				client.setCallback(callback);
			}
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setAutomaticReconnect(true);
			if (!TextUtils.isEmpty(params.getMqttid())) {
				options.setUserName(params.getMqttid());
				options.setPassword(params.getMqttsecret() == null ? new char[0] : params.getMqttsecret().toCharArray());
			}
			MqttManager.getInstance().notifyState(MqttManager.CONNECTING);
			client.connect(options, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken token) {
					// connectComplete reports the connection
				}

				@Override
				public void onFailure(IMqttToken token, Throwable exception) {
					MqttManager.getInstance().notifyState(MqttManager.CONNECT_FAILED);
				}
			});
		} catch (MqttException e) {
			e.printStackTrace();
			MqttManager.getInstance().notifyState(MqttManager.CONNECT_FAILED);
		}
	}

	public synchronized void disconnect() {
		if (isConnected()) {
			try {
				client.disconnect().waitForCompletion(WAIT_MILLIS);
			} catch (MqttException e) {
				e.printStackTrace();
			}
			MqttManager.getInstance().notifyState(MqttManager.DISCONNECTED);
		}
	}

	/**
	 * Closes the connection and forgets the user and broker.
	 */
	public synchronized void close() {
		if (client != null) {
			try {
				if (client.isConnected()) {
					client.disconnectForcibly(WAIT_MILLIS);
				}
				client.close();
			} catch (MqttException e) {
				e.printStackTrace();
			}
			client = null;
		}
		uid = null;
		params = null;
		MqttConfig.setConfigured(false);
	}

	public synchronized boolean subscribe(String topic) {
		if (!isConnected()) {
			return false;
		}
		try {
			client.subscribe(topic, 1);
			return true;
		} catch (MqttException e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean unsubscribe(String topic) {
		if (!isConnected()) {
			return false;
		}
		try {
			client.unsubscribe(topic);
			return true;
		} catch (MqttException e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean publish(String topic, String payload) {
		if (!isConnected()) {
			return false;
		}
		try {
			client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
			return true;
		} catch (MqttException e) {
			e.printStackTrace();
			return false;
		}
	}

	private final MqttCallbackExtended callback = new MqttCallbackExtended() {
		@Override
		public void connectComplete(boolean reconnect, String serverURI) {
			MqttManager.getInstance().notifyState(MqttManager.CONNECTED);
		}

		@Override
		public void connectionLost(Throwable cause) {
			MqttManager.getInstance().notifyState(MqttManager.CONNECTION_LOST);
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) {
			MqttManager.getInstance().dispatch(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
	};
}
