package com.landedor.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Drawables ready for TextView.setCompoundDrawables, which draws nothing without bounds.
 */
public class DrawableUtils {

    /**
     * Returns the drawable with its bounds set to its intrinsic size, or null when the resource
     * gives none.
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
