package com.landedor.ui.model;

import com.landedor.ui.constants.AppConstants;

/**
 * Broker address and account for the chat MQTT connection. The four-argument form takes what the
 * sys-info reply names; the boolean form, with true, uses the default broker on the API host with
 * no account.
 */
public class MyMqttConstantParamsEntity {

	public static final String DEFAULT_PORT = "1883";

	private String host;
	private String port;
	private String mqttid;
	private String mqttsecret;

	public MyMqttConstantParamsEntity(String host, String port, String mqttid, String mqttsecret) {
		this.host = host;
		this.port = port;
		this.mqttid = mqttid;
		this.mqttsecret = mqttsecret;
	}

	public MyMqttConstantParamsEntity(boolean useDefault) {
		if (useDefault) {
			this.host = AppConstants.apiHost;
			this.port = DEFAULT_PORT;
		}
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getMqttid() {
		return mqttid;
	}

	public String getMqttsecret() {
		return mqttsecret;
	}
}
