package com.landedor.ui.model;

/**
 * One user search result; listflag is the cursor for the next page.
 */
public class SearchFriendsListModle {
	private String listflag;
	private TutuUsers userinfo;

	public String getListflag() {
		return listflag;
	}

	public void setListflag(String listflag) {
		this.listflag = listflag;
	}

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}
}
