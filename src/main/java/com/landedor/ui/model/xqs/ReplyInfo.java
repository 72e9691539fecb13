/*
 * Serializable record of one reply, made of string ids and flags, an int user id, the text and a
 * long add time. It is read and written only through plain getters and setters that store values
 * as given, with no checks or defaults.
 */
package com.landedor.ui.model.xqs;

import java.io.Serializable;

public class ReplyInfo implements Serializable {
    private String id;// 评论ID
    private String pid;// 内容ID
    /**
     * The only numeric id; id, pid and lastupdateuid are strings.
     */
    private int uid;
    private String content;
    /**
     * A long here, while lastupdatetime is kept as a string.
     */
    private long addtime;
    private String ip;// 评论用户IP
    /**
     * Stored as a string flag, so callers compare its text; nothing in this class reads its value.
     */
    private String is_delete;// 是否删除
    private String is_showname;
    private String lastupdateuid;// 最后更新的用户ID
    private String lastupdatetime;// 最后更新的时间
    /**
     * Kept as a string, so it cannot be ordered numerically without parsing.
     */
    private String floor;

    public long getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getFloor() {
        return floor;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public String getIs_showname() {
        return is_showname;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public String getLastupdateuid() {
        return lastupdateuid;
    }

    public String getPid() {
        return pid;
    }

    public int getUid() {
        return uid;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_showname(String is_showname) {
        this.is_showname = is_showname;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public void setLastupdateuid(String lastupdateuid) {
        this.lastupdateuid = lastupdateuid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
