package com.landedor.ui.model;

import java.io.Serializable;

/**
 * A DIY template as the server sends it (templateinfo of a DIYItem). addtime is a decimal
 * string of seconds.
 */
public class DIYItemModel implements Serializable {

    private String id;
    private String picurl;
    private String addtime;

    public String getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getAddtime() {
        return addtime;
    }
}
