package com.landedor.ui.model;

/**
 * The data of a present sent in a live room: the present, how many, how many times in a row it
 * was sent (showCount) and when (seconds).
 */
public class MyPresentMessage {

    private PresentEntity present;

    private int presentnum;

    private int showCount;

    private long sendtimer;

    public PresentEntity getPresent() {
        return present;
    }

    public void setPresent(PresentEntity present) {
        this.present = present;
    }

    public int getPresentnum() {
        return presentnum;
    }

    public void setPresentnum(int presentnum) {
        this.presentnum = presentnum;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public long getSendtimer() {
        return sendtimer;
    }

    public void setSendtimer(long sendtimer) {
        this.sendtimer = sendtimer;
    }
}
