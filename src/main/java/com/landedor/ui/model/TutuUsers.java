/*
 * Extends BaseMccUser with counts of fans, follows, coins sent, beans, income, coins and flowers.
 * isVipUser reads getVipstatus from the base class and treats exactly the values 1 and 2 as VIP.
 * toString places the base class's text inside its own braces.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class TutuUsers extends BaseMccUser implements Serializable {
	private int fansnum;
	private int follownum;
	private int sendcoinnum;
	private int beannum;
	private int incomemoney;
	private int coinnum;
	private int flowernum;
	
	public int getBeannum() {
		return beannum;
	}
	public int getCoinnum() {
		return coinnum;
	}
	public int getFansnum() {
		return fansnum;
	}
	
	public int getFlowernum() {
		return flowernum;
	}
	public int getFollownum() {
		return follownum;
	}
	public int getIncomemoney() {
		return incomemoney;
	}
	public int getSendcoinnum() {
		return sendcoinnum;
	}
	public void setBeannum(final int beannum) {
		this.beannum = beannum;
	}
	public void setCoinnum(final int coinnum) {
		this.coinnum = coinnum;
	}
	public void setFansnum(final int fansnum) {
		this.fansnum = fansnum;
	}
	public void setFlowernum(final int flowernum) {
		this.flowernum = flowernum;
	}
	public void setFollownum(final int follownum) {
		this.follownum = follownum;
	}
	public void setIncomemoney(final int incomemoney) {
		this.incomemoney = incomemoney;
	}
	public void setSendcoinnum(final int sendcoinnum) {
		this.sendcoinnum = sendcoinnum;
	}
	
	/**
	 * For example, a vipstatus of 2 gives true, while 0 or 3 gives false.
	 */
	public boolean isVipUser(){
		return getVipstatus() == 1 || getVipstatus() == 2;
	}
	
	/**
	 * flowernum is not included in the text, although it is a field of this class.
	 */
	@Override
	public String toString() {
		return "TutuUsers{" +
				super.toString() +
				"fansnum=" + fansnum +
				", follownum=" + follownum +
				", sendcoinnum=" + sendcoinnum +
				", beannum=" + beannum +
				", incomemoney=" + incomemoney +
				", coinnum=" + coinnum +
				'}';
	}
}
