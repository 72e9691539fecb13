/*
 * Holds a set of system settings in one object: login and pay type lists, MQTT connection fields,
 * server times, int flags, version details, a label list and tip counts. Nested values live in
 * four member classes; BigChatInfo, VersionInfo and ServerTime are inner classes bound to an
 * enclosing instance, while TipsCount is static. The class only stores and returns values; none of
 * its getters or setters validate or convert anything. Flags such as isdebug, showgameplay,
 * isshowsplashad, httpupload and needsetlocation are ints rather than booleans, so each caller
 * decides what a non-zero value means.
 */
package com.landedor.ui.model;

public class InitSysInfo {

    // 默认不更新。
    public static final int FOLLOW_NO_UPDATE = 0;
    // 关注更新
    public static final int FOLLOW_HAVE_UPDATE = 1;

    /**
     * Short string code constants; nothing in this class compares them with flowlistad, so any
     * such check is up to the caller.
     */
    public static final String FLOWLISTAD_QQ = "tx";

    public static final String FLOWLISTAD_TOUTIAO = "tt";

    /**
     * Both arrays are stored and returned by reference, so changing an element through the getter
     * changes the array this object holds.
     */
    private String[] logintypelist;
    private String[] paytypelist;
    /**
     * The MQTT values are all Strings, the port included, so a caller that needs a number must
     * parse mqttport.
     */
    private String mqttid;
    private String mqttsecret;
    private String mqtthost;
    private String mqttport;
    private int showgameplay;
    private int isdebug;
    /**
     * A long here, while LiveHomeListModle keeps its servertime as a String.
     */
    private long servertime;
    /**
     * Groups the per-list refresh times held in ServerTime; null until set.
     */
    private ServerTime syncdataserveruptime;

    private int isshowsplashad;

    private BigChatInfo bigchatinfo;

    private VersionInfo adrversioninfo;
    private LabelList indexlablelist;
    // 判断是否需要跟新
    // 0.不需要更新 >0 需要更新
    private int havenewcontentfollow;
    private String flowlistad;

    private int httpupload;
    private int needsetlocation;
    /**
     * TipsCount is a static nested class, so it can be created without an InitSysInfo instance.
     */
    private TipsCount tipscount;

    public LabelList getIndexlablelist() {
        return indexlablelist;
    }

    public void setIndexlablelist(LabelList indexlablelist) {
        this.indexlablelist = indexlablelist;
    }

    public VersionInfo getAdrversioninfo() {
        return adrversioninfo;
    }

    public void setAdrversioninfo(VersionInfo adrversioninfo) {
        this.adrversioninfo = adrversioninfo;
    }

    public int getIsdebug() {
        return isdebug;
    }

    public void setIsdebug(int isdebug) {
        this.isdebug = isdebug;
    }

    public int getShowgameplay() {
        return showgameplay;
    }

    public void setShowgameplay(int showgameplay) {
        this.showgameplay = showgameplay;
    }

    public String[] getLogintypelist() {
        return logintypelist;
    }

    public void setLogintypelist(String[] logintypelist) {
        this.logintypelist = logintypelist;
    }

    public String[] getPaytypelist() {
        return paytypelist;
    }

    public void setPaytypelist(String[] paytypelist) {
        this.paytypelist = paytypelist;
    }

    public void setMqttid(String mqttid) {
        this.mqttid = mqttid;
    }

    public void setMqttsecret(String mqttsecret) {
        this.mqttsecret = mqttsecret;
    }

    public String getMqttid() {
        return mqttid;
    }

    public String getMqttsecret() {
        return mqttsecret;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public long getServertime() {
        return servertime;
    }

    public String getMqtthost() {
        return mqtthost;
    }

    public void setMqtthost(String mqtthost) {
        this.mqtthost = mqtthost;
    }

    public String getMqttport() {
        return mqttport;
    }

    public void setMqttport(String mqttport) {
        this.mqttport = mqttport;
    }

    public void setIsshowsplashad(int isshowsplashad) {
        this.isshowsplashad = isshowsplashad;
    }

    public int getIsshowsplashad() {
        return isshowsplashad;
    }

    /**
     * An unset int is 0, which equals FOLLOW_NO_UPDATE, so an instance that never had this set
     * reports no update; a value of 3 also counts as an update under the rule above, though only 1
     * has a named constant.
     */
    public int getHavenewcontentfollow() {
        return havenewcontentfollow;
    }

    public void setHavenewcontentfollow(int havenewcontentfollow) {
        this.havenewcontentfollow = havenewcontentfollow;
    }

    public String getFlowlistad() {
        return flowlistad;
    }

    public void setFlowlistad(String flowlistad) {
        this.flowlistad = flowlistad;
    }

    public BigChatInfo getBigchatinfo() {
        return bigchatinfo;
    }

    public void setBigchatinfo(BigChatInfo bigchatinfo) {
        this.bigchatinfo = bigchatinfo;
    }

    public int getHttpupload() {
        return httpupload;
    }

    public void setHttpupload(int httpupload) {
        this.httpupload = httpupload;
    }

    public int getNeedsetlocation() {
        return needsetlocation;
    }

    public void setNeedsetlocation(int needsetlocation) {
        this.needsetlocation = needsetlocation;
    }

    public TipsCount getTipscount() {
        return tipscount;
    }

    public void setTipscount(TipsCount tipscount) {
        this.tipscount = tipscount;
    }

    public ServerTime getSyncdataserveruptime() {
        return syncdataserveruptime;
    }

    public void setSyncdataserveruptime(ServerTime syncdataserveruptime) {
        this.syncdataserveruptime = syncdataserveruptime;
    }

    /**
     * A non-static inner class, so creating one outside InitSysInfo needs an enclosing instance,
     * as in info.new BigChatInfo().
     */
    public class BigChatInfo {
        private String groupid;

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

    }

    /**
     * Also a non-static inner class, so it too needs an enclosing InitSysInfo to be built;
     * versions are Strings and nothing here compares nowversion with forceupdateversion.
     */
    public class VersionInfo {
        private String nowversion;// 当前最新版本
        private String forceupdateversion;// 强制更新版本
        private String apkdownurl;
        private String vertiondesc;// 当前版本的描述信息
        /**
         * An int flag that reads 0 when never set.
         */
        private int autoupdate;// 自动更新
        public String getNowversion() {
            return nowversion;
        }

        public void setNowversion(String nowversion) {
            this.nowversion = nowversion;
        }

        public String getForceupdateversion() {
            return forceupdateversion;
        }

        public void setForceupdateversion(String forceupdateversion) {
            this.forceupdateversion = forceupdateversion;
        }

        public String getApkdownurl() {
            return apkdownurl;
        }

        public void setApkdownurl(String apkdownurl) {
            this.apkdownurl = apkdownurl;
        }

        public String getVertiondesc() {
            return vertiondesc;
        }

        public void setVertiondesc(String vertiondesc) {
            this.vertiondesc = vertiondesc;
        }

        public int getAutoupdate() {
            return autoupdate;
        }

        public void setAutoupdate(int autoupdate) {
            this.autoupdate = autoupdate;
        }



    }

    /**
     * 列表刷新时间数据
     *
     */
    public class ServerTime {
        // 关注内容列表刷新时间
        private long followuserlist;

        // 礼物列表刷新时间
        private long giftlist;
        // 标签列表刷新时间
        private long taglist;
        // 黑名单列表刷新时间
        private long blackuserlist;

        /**
         * Each refresh time is a long that reads 0 when never set; like BigChatInfo, ServerTime
         * needs an enclosing InitSysInfo to be constructed.
         */
        public long getBlackuserlist() {
            return blackuserlist;
        }

        public void setBlackuserlist(long blackuserlist) {
            this.blackuserlist = blackuserlist;
        }

        public long getFollowuserlist() {
            return followuserlist;
        }

        public void setFollowuserlist(long followuserlist) {
            this.followuserlist = followuserlist;
        }

        public long getGiftlist() {
            return giftlist;
        }

        public void setGiftlist(long giftlist) {
            this.giftlist = giftlist;
        }

        public long getTaglist() {
            return taglist;
        }

        public void setTaglist(long taglist) {
            this.taglist = taglist;
        }

    }

    /**
     * Declared static, unlike the other three nested classes, so new InitSysInfo.TipsCount() works
     * directly.
     */
    public static class TipsCount {
        /**
         * The fields are public as well as having accessors, so callers can skip the setters; both
         * routes write the same field.
         */
        public int comment;
        public int flower;

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getFlower() {
            return flower;
        }

        public void setFlower(int flower) {
            this.flower = flower;
        }
    }
}
