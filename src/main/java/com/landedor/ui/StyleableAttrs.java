package com.landedor.ui;

/**
 * Attribute arrays of the app's custom views, taken from R.styleable under the names the views
 * read. The declare-styleable entries in res/values list the attributes in the order the views
 * read the indices.
 */
public final class StyleableAttrs {

    /** 0 left image, 1 left text, 2 right image, 3 right text, 4 show radio, 5 title. */
    public static final int[] NormalTitleLayout = R.styleable.NormalTitleLayout;

    /** 0 outline colour, 1 pressed outline colour, 2 outline width. */
    public static final int[] StrokeTextView = R.styleable.StrokeTextView;

    /** 0 column count, 1 row limit. */
    public static final int[] SucaiPictureFrameLayout = R.styleable.SucaiPictureFrameLayout;

    /** Read by name (R.styleable.HeartLayout_*) in HeartAnimation.Factory. */
    public static final int[] HeartLayout = R.styleable.HeartLayout;

    /** 0 background, 1 hint, 2 hint colour, 3 left image, 4 right image, 5 text, 6 text colour. */
    public static final int[] SearchEdittextLayout = R.styleable.SearchEdittextLayout;

    private StyleableAttrs() {
    }
}
