/*
 * Serializable marker type with no fields; only its class tells it apart from a real item.
 */
package com.landedor.ui.model.xqs;

import java.io.Serializable;

public class XqsEmptyItem implements Serializable {
    /**
     * 空消息，没有数据的时候用
     */
    public XqsEmptyItem() {
    }
}
