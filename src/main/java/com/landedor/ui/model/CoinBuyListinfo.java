/*
 * Holds one row of the coin purchase history as plain strings, with a getter and setter for each
 * field.
 */
package com.landedor.ui.model;

/**
 * One coin purchase: order number, coins, time and status text ("1" means credited).
 */
public class CoinBuyListinfo {
	private String order_no;
	/**
	 * The coin count is text, so it must be parsed before any arithmetic.
	 */
	private String coinnum;
	private String addtime;
	/**
	 * Stored as text, so a check must compare against the string "1", not a number.
	 */
	private String status;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getCoinnum() {
		return coinnum;
	}

	public void setCoinnum(String coinnum) {
		this.coinnum = coinnum;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
