/*
 * One entry of a flower list, pairing a TutuUsers profile with a long flowertime and a string list
 * flag, each reached through its own getter and setter.
 */
package com.landedor.ui.model;

public class FlowerFlagUser {

   private long flowertime;
   private String listflag;
   private TutuUsers userinfo;

    public long getFlowertime() {
        return flowertime;
    }

    public String getListflag() {
        return listflag;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setFlowertime(long flowertime) {
        this.flowertime = flowertime;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
