package com.landedor.ui.model;

/**
 * Temporary OSS credentials: id is the accessKeyId, key the accessKeySecret.
 */
public class AccessKeyIdEntity {
	private String id;
	private String key;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
