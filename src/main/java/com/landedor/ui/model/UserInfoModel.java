/*
 * Serializable holder for one TutuUsers, built empty or around a given user; the field stays null
 * until set.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable {

	private TutuUsers userinfo;

	public UserInfoModel() {
	}

	public UserInfoModel(final TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(final TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

}
