/*
 * Pairs one user with a list of content items; nothing links the list to that user, and either
 * field may be null.
 */
package com.landedor.ui.model;

import java.util.List;

public class Talent {

    private List<SucaiInfo> sucailist;
    private TutuUsers userinfo;

    public List<SucaiInfo> getSucailist() {
        return sucailist;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setSucailist(final List<SucaiInfo> sucailist) {
        this.sucailist = sucailist;
    }

    public void setUserinfo(final TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
