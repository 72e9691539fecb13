package com.landedor.ui.model;

import java.util.List;

/**
 * A page of one conversation's history, oldest first.
 */
public class MqttPrivateMsgListModel {

    private List<MqttPrivateMsgModel> dialoglist;

    public List<MqttPrivateMsgModel> getDialoglist() {
        return dialoglist;
    }

    public void setDialoglist(List<MqttPrivateMsgModel> dialoglist) {
        this.dialoglist = dialoglist;
    }
}
