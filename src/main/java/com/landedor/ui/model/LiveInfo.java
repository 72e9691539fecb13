/*
 * Serializable description of one live stream: ids, text, counts, play and push URLs, chat group,
 * location, owner uid and user, and bean income. It only stores values, and none of its methods
 * read the status constants.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    /**
     * Both are ints like isliving; since an unset int field is 0, a fresh LiveInfo reads as
     * STATUS_LIVING_END until setIsliving(STATUS_LIVING) is called.
     */
    public static final int STATUS_LIVING_END = 0;
    public static final int STATUS_LIVING = 1;

    /**
     * With a fixed UID, streams written before fields are added or removed still deserialize, and
     * any missing fields take their default values.
     */
    private static final long serialVersionUID = -4602326630407373273L;
    private String liveid;
    private String livedesc;
    private int diggcount;
    private int viewercount;
    private int isliving;
    private String addtime;
    private String playurl;
    private String pushliveurl;
    private String chatgroupid;
    private String livelocation;
    /**
     * uid and userinfo are set separately, and nothing here keeps this uid equal to the uid inside
     * userinfo.
     */
    private int uid;
    /**
     * Serialization also writes this TutuUsers object, so when it is non-null it must be
     * serializable at runtime.
     */
    private TutuUsers userinfo;
    private int liveincomebeannum;

    public String getAddtime() {
        return addtime;
    }

    public String getChatgroupid() {
        return chatgroupid;
    }

    public int getDiggcount() {
        return diggcount;
    }

    public int getIsliving() {
        return isliving;
    }

    public String getLivedesc() {
        return livedesc;
    }

    public String getLiveid() {
        return liveid;
    }

    public int getLiveincomebeannum() {
        return liveincomebeannum;
    }

    public String getLivelocation() {
        return livelocation;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getPushliveurl() {
        return pushliveurl;
    }

    public int getUid() {
        return uid;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public int getViewercount() {
        return viewercount;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setChatgroupid(String chatgroupid) {
        this.chatgroupid = chatgroupid;
    }

    public void setDiggcount(int diggcount) {
        this.diggcount = diggcount;
    }

    public void setIsliving(int isliving) {
        this.isliving = isliving;
    }

    public void setLivedesc(String livedesc) {
        this.livedesc = livedesc;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setLiveincomebeannum(int liveincomebeannum) {
        this.liveincomebeannum = liveincomebeannum;
    }

    public void setLivelocation(String livelocation) {
        this.livelocation = livelocation;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setPushliveurl(String pushliveurl) {
        this.pushliveurl = pushliveurl;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    public void setViewercount(int viewercount) {
        this.viewercount = viewercount;
    }

}
