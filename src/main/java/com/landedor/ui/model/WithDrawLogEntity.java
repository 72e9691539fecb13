/*
 * Holds one withdraw request with every field kept as text, as it arrives.
 */
package com.landedor.ui.model;

/**
 * One withdraw request: status "0" or "3" in review, "1" paid, "2" refused (with reason).
 */
public class WithDrawLogEntity {
	private String order_no;
	/**
	 * The amount is a string, so sums or comparisons need parsing first.
	 */
	private String money;
	private String addtime;
	/**
	 * Compare the status with equals on the string codes, not with ==.
	 */
	private String status;
	/**
	 * Only meaningful for a refused request; other requests may leave it null.
	 */
	private String reason;
	private String alipayuser;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAlipayuser() {
		return alipayuser;
	}

	public void setAlipayuser(String alipayuser) {
		this.alipayuser = alipayuser;
	}
}
