package com.landedor.ui.model.xqs;

import java.io.Serializable;

/**
 * The title row of a post detail.
 */
public class XqsTitle implements Serializable {
    private String title;

    public XqsTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
