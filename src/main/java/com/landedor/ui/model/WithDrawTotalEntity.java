/*
 * Holds three amounts (pass, ing and maxmoney), all as strings, so arithmetic needs parsing first
 * and null means the value was never set.
 */
package com.landedor.ui.model;

public class WithDrawTotalEntity {
	/**
	 * 已审核提现
		pass
	 审核中提现
		ing
			最大可提现金额
		maxmoney
	 */
	
	private String pass;
    private String ing;
    private String maxmoney;
	public String getIng() {
		return ing;
	}
	public String getMaxmoney() {
		return maxmoney;
	}
	public String getPass() {
		return pass;
	}
	public void setIng(final String ing) {
		this.ing = ing;
	}
	public void setMaxmoney(final String maxmoney) {
		this.maxmoney = maxmoney;
	}
	public void setPass(final String pass) {
		this.pass = pass;
	}
    
}
