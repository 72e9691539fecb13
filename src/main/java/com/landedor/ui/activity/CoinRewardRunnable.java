/*
 * Credits a finished purchase on the main thread. It adds the owning callback's pending coin count
 * to the current user's in-memory total, records the same amount through CoinStore, and shows the
 * payment-success toast.
 */
package com.landedor.ui.activity;

import android.app.Activity;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.util.CoinStore;

class CoinRewardRunnable implements Runnable {
    final PayCallbackImpl owner;

    CoinRewardRunnable(PayCallbackImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 充值成功
        int coinnum = MyApplication.getInstance().getCurrentUser().getCoinnum();
        coinnum = coinnum + owner.payManager.pendingCoins;
        MyApplication.getInstance().getCurrentUser().setCoinnum(coinnum);
        // The user object and CoinStore receive the same increment.
        CoinStore.addCoins(owner.activity, owner.payManager.pendingCoins);
        Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.payment_success), Toast.LENGTH_SHORT).show();
    }
}
