package com.landedor.ui.model;

/**
 * Reply of the picture upload: the uri of the stored picture.
 */
public class UploadPic {
	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
