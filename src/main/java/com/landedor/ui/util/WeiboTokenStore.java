/*
 * Saves the uid, access token and absolute expiry time of a Weibo token in a private preferences
 * file, and rebuilds an Oauth2AccessToken from them by turning the expiry back into seconds left.
 */
package com.landedor.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token of the last Weibo login in its own preferences file, so the next
 * Weibo login can revoke it first.
 */
public class WeiboTokenStore {

    private static final String PREFS_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token stores nothing and leaves any earlier token in place.
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * The stored token, or null when none is stored.
     */
    public static Oauth2AccessToken getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String accessToken = sp.getString(KEY_ACCESS_TOKEN, null);
        if (accessToken == null || accessToken.length() == 0) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString("uid", sp.getString(KEY_UID, ""));
        values.putString("access_token", accessToken);
        // Expiry is stored in epoch milliseconds, and the seconds left become expires_in: 90,000
        // ms ahead gives "90", and an expired token gives a negative number.
        long secondsLeft = (sp.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
        values.putString("expires_in", String.valueOf(secondsLeft));
        return Oauth2AccessToken.parseAccessToken(values);
    }

    public static void clearToken(Context context) {
        // This removes every key in this preferences file, not only the three written here.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
