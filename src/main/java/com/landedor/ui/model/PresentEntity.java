package com.landedor.ui.model;

import java.io.Serializable;

/**
 * A gift: picname is its unique name (sent to the server and used for the picture), showname the
 * text shown, coinnum the price in coins. selected marks it in the gift grid.
 */
public class PresentEntity implements Serializable {
	private String picname;
	private String showname;
	private int coinnum;
	private boolean selected;

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public int getCoinnum() {
		return coinnum;
	}

	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Two entries are the same gift when their picname is equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PresentEntity)) {
			return false;
		}
		PresentEntity other = (PresentEntity) o;
		return picname == null ? other.picname == null : picname.equals(other.picname);
	}

	@Override
	public int hashCode() {
		return picname == null ? 0 : picname.hashCode();
	}
}
