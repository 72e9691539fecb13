/*
 * Serializable chat list entry holding a timestamp, a message type, message content and the
 * related TutuUsers, filled either by the four-argument constructor or by the individual setters.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class ChatEntity implements Serializable{
    /**
     * Leaves every field null until the setters are called.
     */
    public ChatEntity() {}

    /**
     *
     * @param uptime    时间戳
     * @param listtype  消息类型 
     * @param content   消息内容
     * @param userinfo  用户信息
     */
    public ChatEntity(String uptime, String listtype, String content, TutuUsers userinfo) {
        // Fields are assigned as given with no null checks; uptime and listtype stay strings and
        // are never parsed here.
        this.uptime = uptime;
        this.listtype = listtype;
        this.content = content;
        this.userinfo = userinfo;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public String getListtype() {
        return listtype;
    }

    public String getUptime() {
        return uptime;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListtype(String listtype) {
        this.listtype = listtype;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    private String listtype;

    private String uptime;


    private TutuUsers userinfo;
}
