/*
 * Pairs a TutuUsers profile with a string list flag for one entry of a block list, both exposed as
 * plain getters and setters.
 */
package com.landedor.ui.model;

public class BlackListInfo {
    private TutuUsers userinfo;
    private String listflag;


    public String getListflag() {
        return listflag;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }


}
