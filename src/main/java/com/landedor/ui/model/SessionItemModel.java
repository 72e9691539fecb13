package com.landedor.ui.model;

import java.io.Serializable;

/**
 * One conversation of the session list: its id, the peer who wrote last, the unread count, the
 * relation to the peer (strangers are shown apart) and the last message.
 */
public class SessionItemModel implements Serializable {

    private String msguid;
    private String senduid;
    private int newcount;
    private int sessionrelation;
    private MsgdataBean msginfo;

    public String getMsguid() {
        return msguid;
    }

    public void setMsguid(String msguid) {
        this.msguid = msguid;
    }

    public String getSenduid() {
        return senduid;
    }

    public void setSenduid(String senduid) {
        this.senduid = senduid;
    }

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }

    public int getSessionrelation() {
        return sessionrelation;
    }

    public void setSessionrelation(int sessionrelation) {
        this.sessionrelation = sessionrelation;
    }

    public MsgdataBean getMsginfo() {
        return msginfo;
    }

    public void setMsginfo(MsgdataBean msginfo) {
        this.msginfo = msginfo;
    }
}
