/*
 * Summary numbers for one live session: viewers, digs, bean income, minutes and the live user, set
 * and read through plain accessors.
 */
package com.landedor.ui.model;

/**
 * 直播小结信息类
 */
public class LiveSummaryInfo {
	// "allviewercount": 人气
	// "diggcount : 赞
	// "incomebeannum": 收到的图图数量
	// "livemins": 直播持续时间,分钟
	// "liveuserinfo": 直播用户信息

	private int allviewercount;
	private int diggcount;
	private int incomebeannum;
	/**
	 * Minutes are kept as a String, so a caller must parse them before doing arithmetic, for
	 * example "15" to 15.
	 */
	private String livemins;
	/**
	 * The TutuUsers object is stored and returned by reference, not copied.
	 */
	private TutuUsers liveuserinfo;

	public int getAllviewercount() {
		return allviewercount;
	}

	public int getDiggcount() {
		return diggcount;
	}

	public int getIncomebeannum() {
		return incomebeannum;
	}

	public String getLivemins() {
		return livemins;
	}

	public TutuUsers getLiveuserinfo() {
		return liveuserinfo;
	}

	public void setAllviewercount(int allviewercount) {
		this.allviewercount = allviewercount;
	}

	public void setDiggcount(int diggcount) {
		this.diggcount = diggcount;
	}

	public void setIncomebeannum(int incomebeannum) {
		this.incomebeannum = incomebeannum;
	}

	public void setLivemins(String livemins) {
		this.livemins = livemins;
	}

	public void setLiveuserinfo(TutuUsers liveuserinfo) {
		this.liveuserinfo = liveuserinfo;
	}

}
