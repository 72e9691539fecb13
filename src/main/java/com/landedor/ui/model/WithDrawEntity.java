/*
 * Groups an ExtrInfoEntity, a VirtualInfoEntity and a maximum amount. maxmoney is a string, so
 * callers must parse it before comparing it with the int amounts in virtualinfo.
 */
package com.landedor.ui.model;

public class WithDrawEntity{
	/**
	 * 
真实信息
extrinfo
虚拟信息
virtualinfo
我的提币总额
maxmoney
	 */
	
	
	private ExtrInfoEntity extrinfo;
	private VirtualInfoEntity virtualinfo;
	private String maxmoney;
	public ExtrInfoEntity getExtrinfo() {
		return extrinfo;
	}
	public String getMaxmoney() {
		return maxmoney;
	}
	public VirtualInfoEntity getVirtualinfo() {
		return virtualinfo;
	}
	public void setExtrinfo(final ExtrInfoEntity extrinfo) {
		this.extrinfo = extrinfo;
	}
	public void setMaxmoney(final String maxmoney) {
		this.maxmoney = maxmoney;
	}
	public void setVirtualinfo(final VirtualInfoEntity virtualinfo) {
		this.virtualinfo = virtualinfo;
	}
	

}
