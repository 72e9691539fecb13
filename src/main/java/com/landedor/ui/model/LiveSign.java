/*
 * Wraps a single string value with one getter and one setter.
 */
package com.landedor.ui.model;

public class LiveSign {
	private String livesign;

	public String getLivesign() {
		return livesign;
	}

	public void setLivesign(String livesign) {
		this.livesign = livesign;
	}
	
}
