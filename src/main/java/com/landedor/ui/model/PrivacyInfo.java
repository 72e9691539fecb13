package com.landedor.ui.model;

/**
 * Who may comment on and send messages to the user: "all", "follow" or "friend".
 */
public class PrivacyInfo {
    private String comment;
    private String msg;

    public String getComment() {
        return comment;
    }

    public String getMsg() {
        return msg;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Reply of getprivacyinfo: the settings under "privacyinfo".
     */
    public static class PrivacyInfoWrap {
        public PrivacyInfo privacyinfo;
    }
}
