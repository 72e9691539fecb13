package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi push SDK's MiPushMessage: the payload of one push.
 */
public class MiPushMessage {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
