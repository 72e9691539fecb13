package com.landedor.ui.mqtt.entity;

/**
 * Envelope of the MQTT messages on a user's own topic: the type (private_text, deviceup), the
 * sender's uid and the data (a message id, or the device of a new login).
 */
public class SendMqttPrivateMsgEntity {

    private String msgType;
    private String fromUid;
    private String msgData;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }
}
