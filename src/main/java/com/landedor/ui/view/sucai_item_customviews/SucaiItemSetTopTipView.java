/*
 * Inflates the pinned-item tip layout into a vertical LinearLayout with its contents centered
 * vertically; it keeps no state, and SucaiItemNormalView only toggles its visibility.
 */
package com.landedor.ui.view.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.landedor.ui.R;

/**
 * 列表项置顶提示
 *
 */

public class SucaiItemSetTopTipView extends LinearLayout {

    public SucaiItemSetTopTipView(Context context) {
        this(context, null);
    }

    public SucaiItemSetTopTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors lead here, so the layout is inflated once however the view is created.
     */
    public SucaiItemSetTopTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.item_sucai_top_settop_tip_view, this);
    }

}
