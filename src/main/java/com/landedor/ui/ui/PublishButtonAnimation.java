package com.landedor.ui.ui;

import android.view.View;

/**
 * Starts the enter or exit animation of one PublishButtonUI button; callBack runs when it ends.
 * PublishButtonUI posts one subclass per button.
 */
class PublishButtonAnimation implements Runnable {
    private final PublishButtonUI ui;
    private final View button;
    private final boolean enter;
    private final Runnable callBack;

    PublishButtonAnimation(PublishButtonUI ui, View button, boolean enter, Runnable callBack) {
        this.ui = ui;
        this.button = button;
        this.enter = enter;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        if (enter) {
            ui.createEnterAnimator(button, callBack).start();
        } else {
            ui.createExitAnimator(button, callBack).start();
        }
    }
}
