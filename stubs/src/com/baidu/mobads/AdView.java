package com.baidu.mobads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu mobads banner view. Ads never load here: the view stays empty and takes no
 * space.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /** Releases the banner. */
    public void destroy() {
    }
}
