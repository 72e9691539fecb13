package com.landedor.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides a shown PublishButtonUI button once its exit animation ends and runs callBack, if any.
 */
class ExitAnimatorListener extends AnimatorListenerAdapter {
    private final View view;
    private final Runnable callBack;

    ExitAnimatorListener(PublishButtonUI ui, View view, Runnable callBack) {
        this.view = view;
        this.callBack = callBack;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        if (callBack != null) {
            callBack.run();
        }
    }
}
