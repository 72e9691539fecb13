package com.landedor.ui.model;

/**
 * Reply of sending a gift: the sender's user info with the new coin balance.
 */
public class SendPresent {
	private TutuUsers userinfo;

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}
}
