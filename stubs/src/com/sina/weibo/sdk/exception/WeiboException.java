package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error type (Weibo sign-in is not served by a registry).
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
