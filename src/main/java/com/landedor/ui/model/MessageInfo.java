package com.landedor.ui.model;

import java.io.Serializable;

/**
 * The sender or receiver of a message: the few user fields a message carries. It is passed in
 * Intent extras ("info"), so it is Serializable.
 */
public class MessageInfo implements Serializable {

    private String uid;
    private String nickname;
    private String avatartime;
    private int isauth;
    private int richlevel;

    public MessageInfo() {
    }

    /**
     * Copies the user's fields; the int uid becomes its decimal string.
     */
    public MessageInfo(BaseMccUser user) {
        this.uid = String.valueOf(user.getUid());
        this.nickname = user.getNickname();
        this.avatartime = user.getAvatartime();
        this.isauth = user.isAuth() ? BaseMccUser.AUTH : BaseMccUser.AUTH_NO;
        this.richlevel = user.getRichlevel();
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatartime() {
        return avatartime;
    }

    public int getIsauth() {
        return isauth;
    }

    public int getRichlevel() {
        return richlevel;
    }
}
