package com.alibaba.sdk.android.mac.degrade;

/**
 * SpdcClient starts with ONLINE, the value getEnvironment returns.
 */
public enum Environment2 {
    /**
     * Test environment.
     */
    TEST,

    PRE,

    /**
     * Online environment
     */
    ONLINE
}
