package com.landedor.ui.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Keeps the saved coin balance of the logged-in user in step after a recharge: the user record in
 * the "mcc" preferences holds it under "coinnum".
 */
public class CoinStore {

    public static void addCoins(Activity activity, int coins) {
        SharedPreferences prefs = activity.getSharedPreferences("mcc", 0);
        prefs.edit().putInt("coinnum", prefs.getInt("coinnum", 0) + coins).apply();
    }
}
