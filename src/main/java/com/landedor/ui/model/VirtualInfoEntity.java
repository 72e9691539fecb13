/*
 * Per-user account figures (beannum, coinnum, incomemoney and sendcoinnum) keyed by uid, with
 * uptime kept as a raw string. The amounts are ints, so they carry no fractions, and unset values
 * read as 0.
 */
package com.landedor.ui.model;

public class VirtualInfoEntity{
	/**
	 * 提币总额
		beannum
		鸡蛋数量
		coinnum
		获得鸡蛋总数
		incomemoney
		送出鸡蛋总数
		sendcoinnum
		用户id
		uid
		注册时间
		uptime
	 */
	
	private int beannum;
	private int coinnum;
	private int incomemoney;
	private int sendcoinnum;
	private int uid;
	/**
	 * Kept as text; no date parsing happens in this class.
	 */
	private String uptime;
	
	public int getBeannum() {
		return beannum;
	}
	public int getCoinnum() {
		return coinnum;
	}
	public int getIncomemoney() {
		return incomemoney;
	}
	public int getSendcoinnum() {
		return sendcoinnum;
	}
	public int getUid() {
		return uid;
	}
	public String getUptime() {
		return uptime;
	}
	public void setBeannum(final int beannum) {
		this.beannum = beannum;
	}
	public void setCoinnum(final int coinnum) {
		this.coinnum = coinnum;
	}
	public void setIncomemoney(final int incomemoney) {
		this.incomemoney = incomemoney;
	}
	public void setSendcoinnum(final int sendcoinnum) {
		this.sendcoinnum = sendcoinnum;
	}
	public void setUid(final int uid) {
		this.uid = uid;
	}
	public void setUptime(final String uptime) {
		this.uptime = uptime;
	}
	

}
