/*
 * Holds one image path built from a file name, a fixed image host prefix and
 * ServerSetting.rewrite.
 */
package com.landedor.ui.model.xqs;

import com.landedor.ui.api.ServerSetting;
import java.io.Serializable;

public class XqsPic implements Serializable {
    private String path;

    public XqsPic(String fn) {
        path = ServerSetting.rewrite("https://img.example/" + fn);
    }

    public String getPath() {
        return path;
    }

    /**
     * Stores the value exactly as given, without the prefix or rewrite the constructor applies.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
