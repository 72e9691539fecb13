/*
 * Carries a single phone-number string, read and written through one getter and setter.
 */
package com.landedor.ui.model;

public class GetBindPhoneEntity {
	private String myphonenumber;

	public String getMyphonenumber() {
		return myphonenumber;
	}

	public void setMyphonenumber(String myphonenumber) {
		this.myphonenumber = myphonenumber;
	}
}
