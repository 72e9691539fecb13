/*
 * Wraps the list of BlackListInfo entries; the getter returns the stored list itself, not a copy.
 */
package com.landedor.ui.model;

import java.util.List;

public class BlackUserList {
    private List<BlackListInfo> blackuserlist;

    public List<BlackListInfo> getBlackuserlist() {
        return blackuserlist;
    }

    public void setBlackuserlist(List<BlackListInfo> blackuserlist) {
        this.blackuserlist = blackuserlist;
    }
}
