package com.landedor.ui.model;

import java.io.Serializable;

/**
 * A made DIY emoticon: its picture url.
 */
public class DIYData implements Serializable {
	private String picurl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
