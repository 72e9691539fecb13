package com.landedor.ui.model;

/**
 * A present received in a live room. msgData of a "present" MQTT message maps onto it (the same
 * fields MyPresentMessage sends); count is the running number of sends the receiver merged.
 */
public class PresentMessage extends BaseMccMessage {

    private PresentEntity present;

    private int presentnum;

    private int showCount;

    private long sendtimer;

    private int count;

    public PresentEntity getPresent() {
        return present;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Send time in seconds.
     */
    public long getSendTime() {
        return sendtimer;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
