/*
 * Holds one entry of the live home list: an expiry time, a sort value and its LiveInfo, each read
 * and written through plain getters and setters without validation.
 */
package com.landedor.ui.model;

/**
 * Description:直播主界面数据
 */
public class LiveHomeListInfoModle {

    private long expirestime;
    private long sortvalue;

    private LiveInfo liveinfo;

    public long getExpirestime() {
        return expirestime;
    }

    public void setExpirestime(long expirestime) {
        this.expirestime = expirestime;
    }

    public long getSortvalue() {
        return sortvalue;
    }

    public void setSortvalue(long sortvalue) {
        this.sortvalue = sortvalue;
    }

    public LiveInfo getLiveinfo() {
        return liveinfo;
    }

    public void setLiveinfo(LiveInfo liveinfo) {
        this.liveinfo = liveinfo;
    }

}
