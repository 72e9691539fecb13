package com.landedor.ui.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Turns the web addresses in a text into links that open when tapped.
 */
public class LinkifyHelper {

    private static LinkifyHelper instance;

    public static LinkifyHelper getInstance() {
        if (instance == null) {
            instance = new LinkifyHelper();
        }
        return instance;
    }

    public SpannableString linkify(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }
}
