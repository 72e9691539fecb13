/*
 * Holds a page of live entries together with banners, an expiry time, a full-screen count, a
 * follow-update flag and a server time. Each list is stored and returned as given, so a list that
 * was never set stays null.
 */
package com.landedor.ui.model;

import java.util.List;

public class LiveHomeListModle {
	private List<HomeBannerlist> bannerlist;
	private long expirestime;
	private int fullscreenlivecount;
	/**
	 * In InitSysInfo a field of the same name uses 0 for no update and a value above 0 for an
	 * update.
	 */
	private int havenewcontentfollow;
	private List<LiveHomeListInfoModel> livelist;

	/**
	 * A String here, unlike the long servertime in InitSysInfo, so it must be parsed before any
	 * numeric comparison.
	 */
	private String servertime;

	public List<HomeBannerlist> getBannerlist() {
		return bannerlist;
	}

	public long getExpirestime() {
		return expirestime;
	}

	public int getFullscreenlivecount() {
		return fullscreenlivecount;
	}

	public int getHavenewcontentfollow() {
		return havenewcontentfollow;
	}

	public List<LiveHomeListInfoModel> getLivelist() {
		return livelist;
	}

	public String getServertime() {
		return servertime;
	}

	public void setBannerlist(List<HomeBannerlist> bannerlist) {
		this.bannerlist = bannerlist;
	}

	public void setExpirestime(long expirestime) {
		this.expirestime = expirestime;
	}

	public void setFullscreenlivecount(int fullscreenlivecount) {
		this.fullscreenlivecount = fullscreenlivecount;
	}

	public void setHavenewcontentfollow(int havenewcontentfollow) {
		this.havenewcontentfollow = havenewcontentfollow;
	}

	public void setLivelist(List<LiveHomeListInfoModel> livelist) {
		this.livelist = livelist;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

}
