/*
 * A dimmed overlay that shows a guide layout, swallows every touch so nothing beneath it reacts,
 * and removes itself once its button is tapped. That tap also stores GUIDE_SET_TOP as false in the
 * "mcc" shared preferences.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.landedor.ui.R;

/**
 * des: 作品详情，置顶的引导
 */
public class SucaiDetailGuideView extends RelativeLayout{
    public SucaiDetailGuideView(Context context) {
        this(context, null);
    }

    public SucaiDetailGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiDetailGuideView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.color.black_trans_40);
        View.inflate(context, R.layout.view_sucai_detail_guide_layout, this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, which blocks the views underneath while the
                // guide is showing.
                return true;
            }
        });
        findViewById(R.id.tv_i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes the preference in the background and returns right away.
                context.getSharedPreferences("mcc", 0)
                        .edit()
                        .putBoolean("GUIDE_SET_TOP", false)
                        .apply();
                // The parent check avoids a null cast if the view has already been detached.
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(SucaiDetailGuideView.this);
            }
        });
    }
}
