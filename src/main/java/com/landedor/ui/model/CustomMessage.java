package com.landedor.ui.model;

/**
 * An event of a live room (enter, follow, pause, break ...): its type is a MessageType value; a
 * system message also carries a text.
 */
public class CustomMessage extends BaseMccMessage {

    private String type;

    private String text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
