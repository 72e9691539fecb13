/*
 * One row of a contribution ranking: an int list flag, a present count and the BaseMccUser it
 * belongs to. The user is held in the userinfo field but accessed through getUser and setUser.
 */
package com.landedor.ui.model;

/**
 * 贡献排行榜模型
 */
public class ContributeTopEntity {

    /**
     * 列表标识
     */
    private int listflag;
    /**
     * 礼物数量
     */
    private int presentcount;
    /**
     * 用户信息
     */
    private BaseMccUser userinfo;

    public int getListflag() {
        return listflag;
    }

    public int getPresentcount() {
        return presentcount;
    }

    public BaseMccUser getUser() {
        return userinfo;
    }

    public void setListflag(int listflag) {
        this.listflag = listflag;
    }

    public void setPresentcount(int presentcount) {
        this.presentcount = presentcount;
    }

    public void setUser(BaseMccUser user) {
        this.userinfo = user;
    }
}
