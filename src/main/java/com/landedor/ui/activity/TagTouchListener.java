package com.landedor.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the dimmed area around the more-tags grid closes the grid. Every touch is consumed so
 * the pager below does not get it while the grid is open.
 */
class TagTouchListener implements View.OnTouchListener {
    private final SucaiListActivity activity;

    TagTouchListener(SucaiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.hideMoreTags();
        }
        return true;
    }
}
