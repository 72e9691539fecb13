package com.landedor.ui.model;

import java.io.Serializable;

/**
 * One private message with its id; the reply of sending also says whether the peer has blocked
 * the sender (isblack 1), in which case no MQTT notice is sent.
 */
public class MqttPrivateMsgModel implements Serializable {

    private String msgid;
    private int isblack;
    private MsgdataBean msgdata;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public MsgdataBean getMsgdata() {
        return msgdata;
    }

    public void setMsgdata(MsgdataBean msgdata) {
        this.msgdata = msgdata;
    }
}
