/*
 * Wraps a user with a list flag and a follow time. The three-argument constructor sets all three
 * at once, while the empty one leaves null, 0 and null for the setters to fill.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class UserInfoExt implements Serializable {
	private String listflag;
	private long followtime;
	private TutuUsers userinfo;

	public UserInfoExt() {
	}

	public UserInfoExt(final String listflag, final long followtime, final TutuUsers userinfo) {
		this.listflag = listflag;
		this.followtime = followtime;
		this.userinfo = userinfo;
	}

	public long getFollowtime() {
		return followtime;
	}
	public String getListflag() {
		return listflag;
	}
	public TutuUsers getUserinfo() {
		return userinfo;
	}
	public void setFollowtime(final long followtime) {
		this.followtime = followtime;
	}
	public void setListflag(final String listflag) {
		this.listflag = listflag;
	}
	public void setUserinfo(final TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

}
