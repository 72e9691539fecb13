/*
 * Holds a post topic's id, name and picture as text; each field is null until its setter is
 * called.
 */
package com.landedor.ui.model;

/**
 * A post topic: id, name and picture.
 */
public class TopicEntity {
	private String id;
	private String name;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
