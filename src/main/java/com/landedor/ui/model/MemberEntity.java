package com.landedor.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A member reply: the user's info, the live-chat status in a room, and for list pages the rows
 * with their listflag cursor.
 */
public class MemberEntity implements Serializable {
	private TutuUsers userinfo;
	/**
	 * 1 means the member may speak in the live room, 0 that they are muted (as MemberInfoDialog reads it).
	 */
	private int livechatstatus;
	private List<MemberInfo> list;

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

	public int getLivechatstatus() {
		return livechatstatus;
	}

	public void setLivechatstatus(int livechatstatus) {
		this.livechatstatus = livechatstatus;
	}

	public List<MemberInfo> getList() {
		return list;
	}

	public void setList(List<MemberInfo> list) {
		this.list = list;
	}
}
