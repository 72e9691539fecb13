package com.landedor.ui.model;

/**
 * Types of the custom messages of a live room. Only the value travels, as the type of a
 * CustomMessage.
 */
public enum MessageType {
    ENTERROOM("1"),
    EXITROOM("2"),
    FOLLOW("3"),
    SYS_MESSAGE("4"),
    LIVE_BREAK("5"),
    LIVE_PAUSE("6"),
    LIVE_RESUME("7"),
    ANCHOR_BREAK("8"),
    LIVE_LIGHT_IMG("9"),
    LIVE_LIGHT_TEXT("10");

    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
