package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an Umeng feedback conversation (Umeng feedback is not served by a registry). The
 * feedback service is not reachable here: a sync delivers no developer reply and leaves every
 * user reply "not_sent".
 */
public class Conversation {

    private final List<Reply> replies = new ArrayList<>();

    public void addUserReply(String content) {
        replies.add(new Reply(content, "user_reply", "not_sent", System.currentTimeMillis()));
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onSendUserReply(new ArrayList<Reply>());
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
