package com.landedor.ui.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Envelope of the MQTT messages of a live room: msgType ("text", "custom", "present") tells
 * which kind msgData holds, from is the sender.
 */
public class MqttMessageInfoModel {

    private String msgType;

    private MessageInfo from;

    private JsonElement msgData;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public MessageInfo getFrom() {
        return from;
    }

    public void setFrom(MessageInfo from) {
        this.from = from;
    }

    public void setMsgData(Object data) {
        this.msgData = new Gson().toJsonTree(data);
    }

    public TextMessage getTextMsg() {
        return new Gson().fromJson(msgData, TextMessage.class);
    }

    public CustomMessage getCustomMsg() {
        return new Gson().fromJson(msgData, CustomMessage.class);
    }

    public PresentMessage getPresentMsg() {
        return new Gson().fromJson(msgData, PresentMessage.class);
    }
}
