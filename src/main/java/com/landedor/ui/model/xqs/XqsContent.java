package com.landedor.ui.model.xqs;

import java.io.Serializable;

/**
 * One text block of a post body. A block with a topic is shown as HTML.
 */
public class XqsContent implements Serializable {
    private String text;
    private String topic;

    public XqsContent(String text, String topic) {
        this.text = text;
        this.topic = topic;
    }

    public String getText() {
        return text;
    }

    public String getTopic() {
        return topic;
    }
}
