package com.landedor.ui;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for Glide image requests: with(view or context) gives the Glide request chain
 * (load, asGif, placeholder, override, apply, into).
 */
public class ImageLoader2 {

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
