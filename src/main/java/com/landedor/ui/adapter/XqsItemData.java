/*
 * Serializable value holder for one entry with an image path, a topic name and id, and a pressed
 * flag. All four fields are set by the package-private constructor, and each has a public getter
 * and setter.
 */
package com.landedor.ui.adapter;

import java.io.Serializable;

class XqsItemData implements Serializable {
    private String imgPath;
    private String topic;
    private String topicid;
    private boolean pressed;

    XqsItemData(String path, String topic, String topicid, boolean pressed) {
        this.imgPath = path;
        this.topic = topic;
        this.topicid = topicid;
        this.pressed = pressed;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopicid() {
        return topicid;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }


}
