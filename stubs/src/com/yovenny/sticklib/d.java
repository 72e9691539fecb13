package com.yovenny.sticklib;

import android.graphics.Bitmap;

/**
 * Stand-in for the sticker lib's text sticker (obfuscated published name `d`): the picture of
 * the text and the text itself.
 */
public class d extends b_2 {
    private final String text;

    public d(Bitmap bitmap, String text) {
        super(bitmap);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
