/*
 * Serializable holder for one tag string, used through its public field.
 */
package com.landedor.ui.model.xqs;

import java.io.Serializable;

public class XqsTag implements Serializable {
    public String tag;
}
