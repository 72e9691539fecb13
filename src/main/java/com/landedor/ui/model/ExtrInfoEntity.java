/*
 * Plain holder of the three withdraw-account strings, each with a getter and setter and no checks.
 */
package com.landedor.ui.model;

/**
 * The user's withdraw account: Alipay account, real name and bound phone.
 */
public class ExtrInfoEntity {

	private String alipayuser;
	private String username;
	private String phone;

	public String getAlipayuser() {
		return alipayuser;
	}

	public String getPhone() {
		return phone;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Stores the value as given; null or blank accounts are not rejected here.
	 */
	public void setAlipayuser(final String alipayuser) {
		this.alipayuser = alipayuser;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	public void setUsername(final String username) {
		this.username = username;
	}
}
