package com.landedor.ui;

/**
 * Attribute arrays of the sucai item views, taken from R.styleable under the names the views read
 * (res/values/attrs_i05.xml declares them in the order the views read the indices).
 */
public final class SucaiStyleable {

    /** 0 column count, 1 row limit. */
    public static final int[] SucaiItemPictureFrameLayout = R.styleable.SucaiItemPictureFrameLayout;

    /** 0 corner radius in pixels. */
    public static final int[] SucaiPicCornerFrameLayout = R.styleable.SucaiPicCornerFrameLayout;

    private SucaiStyleable() {
    }
}
