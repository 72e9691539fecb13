/*
 * One ranking row made of a user, a rank number and a coin total, with no ordering or validation
 * of its own.
 */
package com.landedor.ui.model;

public class TopRichRankModel {
	
	private int coinnumcount;
	private int ranknum;
	private TutuUsers userinfo;
	public int getCoinnumcount() {
		return coinnumcount;
	}
	public int getRanknum() {
		return ranknum;
	}
	public TutuUsers getUserinfo() {
		return userinfo;
	}
	public void setCoinnumcount(final int coinnumcount) {
		this.coinnumcount = coinnumcount;
	}
	public void setRanknum(final int ranknum) {
		this.ranknum = ranknum;
	}
	public void setUserinfo(final TutuUsers userinfo) {
		this.userinfo = userinfo;
	}
}
