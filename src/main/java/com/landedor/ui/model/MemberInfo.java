/*
 * Serializable record of one member entry: a list flag, a present count, follow and fan times as
 * strings, and the member's TutuUsers data; toString prints all five fields.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    private String listflag;
    /**
     * Counts and times are kept as Strings rather than numbers, so callers must parse them.
     */
    private String presentcount;
    private String followtime;
    private String fanstime;
    private TutuUsers userinfo;

    public String getFanstime() {
        return fanstime;
    }

    public String getFollowtime() {
        return followtime;
    }

    public String getListflag() {
        return listflag;
    }

    public String getPresentcount() {
        return presentcount;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setFanstime(String fanstime) {
        this.fanstime = fanstime;
    }

    public void setFollowtime(String followtime) {
        this.followtime = followtime;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }

    public void setPresentcount(String presentcount) {
        this.presentcount = presentcount;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while userinfo is printed through its own
        // toString; a null field prints as the word null, for example listflag='null'.
        return "MemberInfo{" +
                "listflag='" + listflag + '\'' +
                ", presentcount='" + presentcount + '\'' +
                ", followtime='" + followtime + '\'' +
                ", fanstime='" + fanstime + '\'' +
                ", userinfo=" + userinfo +
                '}';
    }
}
