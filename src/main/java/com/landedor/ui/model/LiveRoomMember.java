/*
 * Holds a live room's member list with counts for digs, income, a forbidden flag and a total, plus
 * the room user's info. LiveRoomUser entries compare by their user's uid, so collections can spot
 * the same user listed twice.
 */
package com.landedor.ui.model;

import java.util.List;

public class LiveRoomMember {
	private int diggcount;
	private int incomebeannum;
	private int isforbiden;
	private List<LiveRoomUser> list;
	private TutuUsers liveroomuserinfo;
	/**
	 * Stored independently of list, so total need not equal list.size().
	 */
	private int total;
	public int getDiggcount() {
		return diggcount;
	}
	public int getIncomebeannum() {
		return incomebeannum;
	}
	public int getIsforbiden() {
		return isforbiden;
	}
	public List<LiveRoomUser> getList() {
		return list;
	}
	public TutuUsers getLiveroomuserinfo() {
		return liveroomuserinfo;
	}
	public int getTotal() {
		return total;
	}
	public void setDiggcount(int diggcount) {
		this.diggcount = diggcount;
	}
	public void setIncomebeannum(int incomebeannum) {
		this.incomebeannum = incomebeannum;
	}
	public void setIsforbiden(int isforbiden) {
		this.isforbiden = isforbiden;
	}
	public void setList(List<LiveRoomUser> list) {
		this.list = list;
	}
	public void setLiveroomuserinfo(TutuUsers liveroomuserinfo) {
		this.liveroomuserinfo = liveroomuserinfo;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	/**
	 * Equality ignores listflag; only the wrapped user's uid matters.
	 */
	public static class LiveRoomUser {

	    private String listflag;
	    private TutuUsers userinfo;

	    // Two entries are equal when both carry a user with the same uid
	    @Override
	    public boolean equals(Object o) {
	        if (! (o instanceof LiveRoomUser))
	            return false;
	        // An entry without a user returns false here, whatever it is compared with.
	        if (userinfo == null)
	            return false;
	        return userinfo != null && ((LiveRoomUser) o).userinfo != null && userinfo.uid == ((LiveRoomUser) o).userinfo.uid;
	    }

	    @Override
	    public int hashCode() {
	        if (userinfo == null)
	            return 0;
	        // Hashes the uid's string form, which keeps it in step with equals: two entries whose
	        // users both have uid 42 hash to "42".hashCode() and also compare equal.
	        return String.valueOf(userinfo.uid).hashCode();
	    }

	    public String getListflag() {
	        return listflag;
	    }

	    public TutuUsers getUserinfo() {
	        return userinfo;
	    }

	    public void setListflag(String listflag) {
	        this.listflag = listflag;
	    }

	    public void setUserinfo(TutuUsers userinfo) {
	        this.userinfo = userinfo;
	    }
	}
}
