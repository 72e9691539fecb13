/*
 * Holds a feed page as a list of SucaiFlagInfo items together with an int flag, exposed through
 * plain getters and setters.
 */
package com.landedor.ui.model;

import java.util.ArrayList;

public class FollowFeedEntity {
	private int deletelocallist;
	/**
	 * Declared as the concrete ArrayList, so the setter accepts only that implementation, not any
	 * List.
	 */
	private ArrayList<SucaiFlagInfo> feedlist;
	public int getDeletelocallist() {
		return deletelocallist;
	}
	public ArrayList<SucaiFlagInfo> getFeedlist() {
		return feedlist;
	}
	public void setDeletelocallist(int deletelocallist) {
		this.deletelocallist = deletelocallist;
	}
	public void setFeedlist(ArrayList<SucaiFlagInfo> feedlist) {
		this.feedlist = feedlist;
	}
}
