package com.landedor.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows a PublishButtonUI button when its enter animation starts (it waits hidden until then) and
 * runs callBack, if any, when the animation ends.
 */
class EnterAnimatorListener extends AnimatorListenerAdapter {
    private final View view;
    private final Runnable callBack;

    EnterAnimatorListener(PublishButtonUI ui, View view, Runnable callBack) {
        this.view = view;
        this.callBack = callBack;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callBack != null) {
            callBack.run();
        }
    }
}
