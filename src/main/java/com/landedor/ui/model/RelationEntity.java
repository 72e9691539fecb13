package com.landedor.ui.model;

/**
 * One change of a synced follow or black list: listtype "add" or "del", the user and the change
 * time.
 */
public class RelationEntity {
	private String listtype;
	private long uptime;
	private TutuUsers userinfo;

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	public long getUptime() {
		return uptime;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}
}
