package com.landedor.ui.model;

/**
 * A chat text of a live room.
 */
public class TextMessage extends BaseMccMessage {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
