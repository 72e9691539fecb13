/*
 * Serializable pair of a gift list and a server timestamp. The list stays null and the time stays
 * 0 until set, and nothing ties the two together.
 */
package com.landedor.ui.model;

import java.io.Serializable;
import java.util.List;

public class SyncPresentList implements Serializable{

    /**
     * Fixed so that serialized copies stay readable while the class shape does not change.
     */
    private static final long serialVersionUID = -756559075175711841L;

    private List<PresentEntity> giftlist;
    private long servertime;

    public List<PresentEntity> getGiftlist() {
        return giftlist;
    }

    public long getServertime() {
        return servertime;
    }

    public void setGiftlist(final List<PresentEntity> giftlist) {
        this.giftlist = giftlist;
    }

    public void setServertime(final long servertime) {
        this.servertime = servertime;
    }
}
