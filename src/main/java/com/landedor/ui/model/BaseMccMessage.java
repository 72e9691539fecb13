/*
 * Serializable message envelope holding sender and receiver MessageInfo objects, where setUserInfo
 * builds the sender from a TutuUsers.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class BaseMccMessage implements Serializable {

    private MessageInfo from;

    private MessageInfo to;

    public MessageInfo getFrom() {
        return from;
    }

    public MessageInfo getTo() {
        return to;
    }

    public void setFrom(MessageInfo sender) {
        this.from = sender;
    }

    public void setTo(MessageInfo receiver) {
        this.to = receiver;
    }
    public void setUserInfo(TutuUsers user){
        // Replaces any sender set earlier and leaves the receiver unchanged.
        setFrom(new MessageInfo(user));
    }
}
