/*
 * One entry in a live list: a LiveInfo plus an expiry time and a sort value, both longs.
 */
package com.landedor.ui.model;

public class LiveHomeListInfoModel{
	private long expirestime;
	private LiveInfo liveinfo;
	/**
	 * Nothing in this class orders entries; the value is only stored and returned.
	 */
	private long sortvalue;

	public long getExpirestime() {
		return expirestime;
	}

	public LiveInfo getLiveinfo() {
		return liveinfo;
	}

	public long getSortvalue() {
		return sortvalue;
	}

	public void setExpirestime(long expirestime) {
		this.expirestime = expirestime;
	}

	public void setLiveinfo(LiveInfo liveinfo) {
		this.liveinfo = liveinfo;
	}

	public void setSortvalue(long sortvalue) {
		this.sortvalue = sortvalue;
	}

}
