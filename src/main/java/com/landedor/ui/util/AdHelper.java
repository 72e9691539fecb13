package com.landedor.ui.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;

/**
 * Banner ads shown at the bottom of list screens.
 */
public class AdHelper {

    /**
     * Puts a Baidu banner into container, full width, and returns it so the screen can destroy it
     * when it closes.
     */
    public static AdView showBanner(Activity activity, RelativeLayout container) {
        AdView adView = new AdView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(adView, params);
        return adView;
    }
}
