/*
 * Serializable holder for two separate lists of UserInfoExt, administrator members and ordinary
 * members. Each list is stored and returned as the same reference the caller passed, so changes
 * made to it elsewhere show up here.
 */
package com.landedor.ui.model;

import java.io.Serializable;
import java.util.List;

public class ChatMember implements Serializable{

    /**
     * Both lists stay null until they are set.
     */
    public ChatMember() {
        super();
    }

    /**
     *
     * @param adminmemberlist   管理员成员列表
     * @param memberlist    普通群成员列表
     */
    public ChatMember(List<UserInfoExt> adminmemberlist, List<UserInfoExt> memberlist) {
        this.adminmemberlist = adminmemberlist;
        this.memberlist = memberlist;
    }



    private List<UserInfoExt> adminmemberlist;


    private List<UserInfoExt> memberlist;

    public List<UserInfoExt> getAdminmemberlist() {
        return adminmemberlist;
    }


    public List<UserInfoExt> getMemberlist() {
        return memberlist;
    }

    public void setAdminmemberlist(List<UserInfoExt> adminmemberlist) {
        this.adminmemberlist = adminmemberlist;
    }


    public void setMemberlist(List<UserInfoExt> memberlist) {
        this.memberlist = memberlist;
    }



}
