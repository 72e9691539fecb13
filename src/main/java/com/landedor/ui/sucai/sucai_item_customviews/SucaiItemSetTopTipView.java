/*
 * A vertical LinearLayout, centred vertically, that only inflates the set-top tip layout into
 * itself and keeps no state.
 */
package com.landedor.ui.sucai.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.landedor.ui.R;

public class SucaiItemSetTopTipView extends LinearLayout {
    public SucaiItemSetTopTipView(Context context) {
        this(context, null);
    }

    public SucaiItemSetTopTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemSetTopTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // Centres the inflated content vertically within whatever height the parent gives this
        // view.
        setGravity(Gravity.CENTER_VERTICAL);
        View.inflate(context, R.layout.item_sucai_top_settop_tip_view, this);
    }
}
