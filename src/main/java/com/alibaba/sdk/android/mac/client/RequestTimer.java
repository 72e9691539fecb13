/*
 * Times one request: onRequestStart records the host and the current wall-clock time, and
 * onRequestFinish logs the milliseconds elapsed for that host.
 */
package com.alibaba.sdk.android.mac.client;

import com.alibaba.sdk.android.mac.transport.TraceLogger;

class RequestTimer implements RequestListener2 {

    final SpdyHttpClient client;
    /**
     * A timer holds one host and one start time, so a second onRequestStart overwrites the first.
     */
    private String host;
    private long startTimeMillis;

    RequestTimer(SpdyHttpClient spduhttpclient) {
        client = spduhttpclient;
    }

    @Override
    public void onRequestStart(String host) {
        this.host = host;
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onRequestFinish() {
        long requestFinishTime = System.currentTimeMillis();
        // Relies on onRequestStart running first; otherwise startTimeMillis is still 0 and the
        // logged cost is the whole current epoch time in milliseconds.
        long requestCostTime = requestFinishTime - startTimeMillis;
        TraceLogger.d("SPDU_OkHttpClient", "[reqeustFinishHit] - host: "+host+" cost: "+requestCostTime);
    }
}
