package com.landedor.ui.model;

import java.io.Serializable;

/**
 * One block of a rich-text post: type 0 is text (content), type 1 a picture (path).
 */
public class EditData implements Serializable {
	private int type;
	private String content;
	private String path;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
