/*
 * One ranking row made of a user, a rank number and four totals: beans, coins, fans and flowers.
 * Unset totals read as 0, and the class does no sorting, so ordering by ranknum is left to
 * callers.
 */
package com.landedor.ui.model;

public class TopStartRankModel {
	
	private int beannumcount;
	private int coinnumcount;
	private int fanscount;
	private int flowercount;
	private int ranknum;
	private TutuUsers userinfo;
	public int getBeannumcount() {
		return beannumcount;
	}
	public int getCoinnumcount() {
		return coinnumcount;
	}
	public int getFanscount() {
		return fanscount;
	}
	public int getFlowercount() {
		return flowercount;
	}
	public int getRanknum() {
		return ranknum;
	}
	public TutuUsers getUserinfo() {
		return userinfo;
	}
	public void setBeannumcount(final int beannumcount) {
		this.beannumcount = beannumcount;
	}
	public void setCoinnumcount(final int coinnumcount) {
		this.coinnumcount = coinnumcount;
	}
	public void setFanscount(final int fanscount) {
		this.fanscount = fanscount;
	}
	public void setFlowercount(final int flowercount) {
		this.flowercount = flowercount;
	}
	public void setRanknum(final int ranknum) {
		this.ranknum = ranknum;
	}
	public void setUserinfo(final TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

}
