/*
 * A Runnable that initializes MacSdk with SpdyHttpClient's static context; resolveProxyAddress
 * starts it on a new thread.
 */
package com.alibaba.sdk.android.mac.client;

import com.alibaba.sdk.android.mac.MacSdk;

class InitRunnable implements Runnable {

    final SpdyHttpClient client;

    InitRunnable(SpdyHttpClient spduhttpclient) {
        client = spduhttpclient;
    }

    @Override
    public void run() {
        MacSdk.initialize(SpdyHttpClient.context);
    }
}
