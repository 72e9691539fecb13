/*
 * Receives a PayManager's payment outcome. Either outcome clears the shared PayManager instance,
 * and a success with a nonzero pending amount posts a CoinRewardRunnable to the manager's
 * main-thread handler.
 */
package com.landedor.ui.activity;

import android.app.Activity;

class PayCallbackImpl implements PayManager.PayCallback {
    final PayManager payManager;
    final Activity activity;

    PayCallbackImpl(PayManager payManager, Activity activity) {
        this.payManager = payManager;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        PayManager.instance = null;
    }

    @Override
    public void onSuccess() {
        PayManager.instance = null;
        if (payManager.pendingCoins == 0) {
            return;
        }
        payManager.handler.post(new CoinRewardRunnable(this));
    }
}
