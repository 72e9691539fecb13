package com.sina.weibo.sdk.net;

/**
 * Stand-in for the Weibo SDK's request parameters (Weibo sign-in is not served by a registry).
 */
public class WeiboParameters {

    public WeiboParameters(String appKey) {
    }
}
