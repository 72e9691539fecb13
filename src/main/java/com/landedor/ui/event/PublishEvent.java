/*
 * Carries a tag and an int source type; publish-page lists refresh on it.
 */
package com.landedor.ui.event;

/**
 * 发布事件
 */
public class PublishEvent implements Event {

    public String tag;
    public int sourceType;

    public PublishEvent(String tag, int sourceType) {
        this.tag = tag;
        this.sourceType = sourceType;
    }
}
