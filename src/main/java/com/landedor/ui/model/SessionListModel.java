package com.landedor.ui.model;

import java.util.List;

/**
 * Reply of the session list: the user's conversations.
 */
public class SessionListModel {

    private List<SessionItemModel> sessionlist;

    public List<SessionItemModel> getSessionlist() {
        return sessionlist;
    }

    public void setSessionlist(List<SessionItemModel> sessionlist) {
        this.sessionlist = sessionlist;
    }
}
