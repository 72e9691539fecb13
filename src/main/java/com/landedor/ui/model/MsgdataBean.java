package com.landedor.ui.model;

import com.landedor.ui.application.MyApplication;

import java.io.Serializable;

/**
 * One private message as the message endpoints return it: sender and receiver uid, the text, the
 * time in seconds and the users on both ends.
 */
public class MsgdataBean implements Serializable {

    private String msgid;
    private int uid;
    private int touid;
    private String msgtxt;
    private long ctime;
    private TutuUsers senduserinfo;
    private TutuUsers receiveuserinfo;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTouid() {
        return touid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    public String getMsgtxt() {
        return msgtxt;
    }

    public void setMsgtxt(String msgtxt) {
        this.msgtxt = msgtxt;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public TutuUsers getSenduserinfo() {
        return senduserinfo;
    }

    public void setSenduserinfo(TutuUsers senduserinfo) {
        this.senduserinfo = senduserinfo;
    }

    public TutuUsers getReceiveuserinfo() {
        return receiveuserinfo;
    }

    public void setReceiveuserinfo(TutuUsers receiveuserinfo) {
        this.receiveuserinfo = receiveuserinfo;
    }

    /**
     * True when the logged-in user sent this message.
     */
    public boolean isSelf() {
        TutuUsers user = MyApplication.getInstance().getCurrentUser();
        return user != null && user.getUid() == uid;
    }
}
