package com.umeng.fb.model;

/**
 * Stand-in for one message of an Umeng feedback conversation (Umeng feedback is not served by a
 * registry): type "user_reply" or "dev_reply", status "sending", "sent" or "not_sent", created_at
 * in milliseconds.
 */
public class Reply {
    public String content;
    public String type;
    public String status;
    public long created_at;

    Reply(String content, String type, String status, long createdAt) {
        this.content = content;
        this.type = type;
        this.status = status;
        this.created_at = createdAt;
    }
}
