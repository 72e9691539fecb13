/*
 * Timer task that clears SpdcClient's static degradeActive flag when run, ending a rate-triggered
 * degradation period.
 */
package com.alibaba.sdk.android.mac.degrade;

import java.util.TimerTask;

/**
 * 用于实现定时任务类，restore降级状态。
 */
class DegradeResetTask extends TimerTask {
    final SpdcClient client;

    DegradeResetTask(SpdcClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.degradeActive.set(false);
    }
}
