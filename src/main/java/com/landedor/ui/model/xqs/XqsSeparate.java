package com.landedor.ui.model.xqs;

import java.io.Serializable;

/**
 * The row between a post and its replies; it holds the replies' sort order (1 ascending, 0
 * descending).
 */
public class XqsSeparate implements Serializable {
    private int order;

    public XqsSeparate(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
