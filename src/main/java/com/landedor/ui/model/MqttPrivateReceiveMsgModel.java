package com.landedor.ui.model;

import java.util.List;

/**
 * Reply of the message info request: the messages named by the ids an MQTT notice carried.
 */
public class MqttPrivateReceiveMsgModel {

    private List<MsgdataBean> msgdata;

    public List<MsgdataBean> getMsgdata() {
        return msgdata;
    }

    public void setMsgdata(List<MsgdataBean> msgdata) {
        this.msgdata = msgdata;
    }
}
