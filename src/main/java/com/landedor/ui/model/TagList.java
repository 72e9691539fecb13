/*
 * Wraps a map of tag groups keyed by string and exposes two fixed keys, "listtag" and
 * "publishtag", as typed Tags objects. Each getter returns null both when the map is absent and
 * when its key is missing, so callers cannot tell those two cases apart. Tags only holds one
 * string per category and does no parsing.
 */
package com.landedor.ui.model;

import java.util.Map;

public class TagList {

    /**
     * Entries under any key other than the two read below are kept but cannot be reached through
     * this class.
     */
    private Map<String, Tags> taglist;

    /**
     * For example, a map of {"listtag": t} makes this return t, while getPublishtag returns null.
     */
    public Tags getListtag() {
        if (taglist != null) {
            return taglist.get("listtag");
        }
        return null;
    }

    public Tags getPublishtag() {
        if (taglist != null) {
            return taglist.get("publishtag");
        }
        return null;
    }

    /**
     * Static, so it can be created without a TagList. Each category string is null when absent.
     */
    public static class Tags {
        private String biaoqing;
        private String bizhi;
        private String diybiaoqing;
        private String voice;
        private String wangming;
        private String qianming;
        private String touxiang;
        private String smallvideo;

        public String getBiaoqing() {
            return biaoqing;
        }

        public String getBizhi() {
            return bizhi;
        }

        public String getDiybiaoqing() {
            return diybiaoqing;
        }

        public String getQianming() {
            return qianming;
        }

        public String getSmallvideo() {
            return smallvideo;
        }

        public String getTouxiang() {
            return touxiang;
        }

        public String getVoice() {
            return voice;
        }

        public String getWangming() {
            return wangming;
        }

        public void setBiaoqing(final String biaoqing) {
            this.biaoqing = biaoqing;
        }

        public void setBizhi(final String bizhi) {
            this.bizhi = bizhi;
        }

        public void setDiybiaoqing(final String diybiaoqing) {
            this.diybiaoqing = diybiaoqing;
        }

        public void setQianming(final String qianming) {
            this.qianming = qianming;
        }

        public void setSmallvideo(final String smallvideo) {
            this.smallvideo = smallvideo;
        }

        public void setTouxiang(final String touxiang) {
            this.touxiang = touxiang;
        }

        public void setVoice(final String voice) {
            this.voice = voice;
        }

        public void setWangming(final String wangming) {
            this.wangming = wangming;
        }
    }
}
