/*
 * Saves a logged-in user and their HTTP cookies to the "mcc" SharedPreferences, and can restore
 * that login later if a stored cookie is still valid. saveLogin writes the user as JSON along with
 * single fields, then applies the login to MyApplication at once. restoreLogin reads back the user
 * JSON and the cookie list and parses each cookie string. It applies the login only if the device
 * is online and the cookie named "al" expires after now. Both paths end in applyLogin, which sets
 * the user and marks user setup done.
 */
package com.landedor.ui.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.toolbox.VolleyCookie;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.TutuUsers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.NetworkUtils;

public class UserSessionManager {
    /**
     * Created lazily by getInstance and then shared.
     */
    private static UserSessionManager instance;

    /**
     * Used to turn the user into JSON and back.
     */
    Gson gson = new Gson();

    private UserSessionManager() {

    }

    /**
     * Double-checked locking, so only the first calls contend for the class lock.
     */
    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    public boolean restoreLogin(Context context) {
        boolean restored = false;
        SharedPreferences prefs = context.getSharedPreferences("mcc", 0);
        // 0 is the default for a missing key, so a stored uid of 0 counts as logged out and
        // restore returns false.
        int uid = prefs.getInt("mcc_uid", 0);
        if (uid != 0) {
            String name = prefs.getString("TUTU", null);
            // A missing TUTU entry gives null, and Gson returns null for null input, so user may
            // be null here.
            TutuUsers user = gson.fromJson(name, TutuUsers.class);
            String avatartime = prefs.getString("avatarTime", null);
            String nickname = prefs.getString("nickName", null);
            String locationshow = prefs.getString("locationStatus", null);
            String logintype = prefs.getString("logintype", null);
            String bindqq = prefs.getString("isbind_qq", null);
            String bindweibo = prefs.getString("isbind_weibo", null);
            String bindphone = prefs.getString("isbind_phone", null);
            String rctoken = prefs.getString("rctoken", null);
            String tiken = prefs.getString("mcc_token", null);
            // Only the user and the saved cookie JSON decide whether the login is restored.
            restored = validateSession(context, user, tiken);
        }
        return restored;
    }

    public void saveLogin(Context context, TutuUsers user) {
        // Volley's cookie list as JSON, stored under mcc_token; validateSession reads it back as a
        // list of strings.
        String cookiesString = new Gson().toJson(VolleyCookie.getCookie());
        SharedPreferences.Editor editor = context.getSharedPreferences("mcc", 0).edit();
        editor.putString("TUTU", gson.toJson(user));
        // A non-zero uid here is what lets restoreLogin try a restore later.
        editor.putInt("mcc_uid", user.getUid());
        editor.putString("mcc_token", cookiesString);
        editor.putString("avatarTime", user.getAvatartime());
        editor.putString("nickName", user.getNickname());
        editor.putString("avatartime", user.getAvatartime());
        editor.putInt("gender", user.getGender());
        editor.putInt("isauth", (user.isAuth() ? 1 : 0));
        editor.putString("authreason", user.getAuthreason());
        editor.putInt("richlevel", user.getRichlevel());
        editor.putString("sign", user.getSign());
        editor.putInt("status", user.getStatus());
        editor.putString("birthday", user.getBirth());
        editor.putString("addtime", user.getAddtime() + "");
        editor.putInt("fansnum", user.getFansnum());
        editor.putInt("follownum", user.getFollownum());
        editor.putInt("sendcoinnum", user.getSendcoinnum());
        editor.putInt("beannum", user.getBeannum());
        editor.putInt("coinnum", user.getCoinnum());
        editor.putInt("vipstatus", user.getVipstatus());
        editor.putInt("incomemoney", user.getIncomemoney());

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();

        // A null cookie list tells applyLogin that this is a fresh login, not a restore.
        applyLogin(user, null);
    }

    /**
     * Returns false for missing or empty cookie JSON, when the device is offline, when no cookie
     * is named "al", or when its expiry is missing or not after now; only a valid "al" cookie
     * applies the login.
     */
    private boolean validateSession(Context context, TutuUsers user, String strCookies) {
        boolean validated = false;
        Type typeOfT = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Gson returns null for a null string, so a missing mcc_token skips to returning false.
        ArrayList<String> cookies = new Gson().fromJson(strCookies, typeOfT);
        if (cookies != null) {
            List<Cookie> cookieList = parseCookies(cookies);
            if (cookieList != null && cookieList.size() > 0) {
                // Checked only after cookies parse, so an offline device never restores, even with
                // an unexpired cookie.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return false;
                }
                for (Cookie c : cookieList) {
                    if ("al".equals(c.getName())) {
                        Date expires = c.getExpires();
                        if (expires != null && expires.after(new Date())) {
                            applyLogin(user, cookies);
                            validated = true;
                        }
                        // Stops at the first "al" cookie, whether or not it is valid.
                        break;
                    }
                }
            }
        }
        return validated;
    }

    /**
     * Each string is split on ";". The first segment's text before "=" becomes the name, and any
     * segment whose key is "expires" sets the expiry. For example, "al=x; path=/" gives name "al"
     * with null expiry. A first segment without "=" leaves the name null.
     */
    private List<Cookie> parseCookies(ArrayList<String> setCookies) {
        List<Cookie> cookies = new ArrayList<>();
        for (String sCookie : setCookies) {
            Cookie cookie = new Cookie();
            String[] strArray = sCookie.split(";");
            for (int j = 0, count = strArray.length; j < count; j++) {
                String s = strArray[j];
                // A value that contains "=" is cut at that point; only the key at index 0 and the
                // text at index 1 are used.
                String[] cookieNVPair = s.trim().split("=");
                if (j == 0 && cookieNVPair.length > 1) {
                    cookie.setName(cookieNVPair[0].trim());
                    String domainUrl = cookieNVPair[1].trim();
                    cookie.setDomain(domainUrl);
                }
                if (cookieNVPair.length > 1 && cookieNVPair[0].trim().equals("expires")) {
                    // Date(String) parses common date text and throws IllegalArgumentException for
                    // text it cannot read, which ends the parse.
                    cookie.setExpires(new Date(cookieNVPair[1].trim()));
                }
            }
            cookies.add(cookie);
        }
        return cookies;
    }

    /**
     * A null cookie list means a fresh login and triggers refreshUserData; a restored list goes to
     * onLoginSuccess.
     */
    private void applyLogin(TutuUsers user, ArrayList<String> cookies) {
        MyApplication.getInstance().setUser(user);
        if (cookies == null) {
            // user logged in
            MyApplication.getInstance().refreshUserData();
        } else {
            // cookies restored from preference
            MyApplication.getInstance().onLoginSuccess(cookies);
        }
        // Set after the user and the data calls, so userInitDone becomes true only once the user
        // is in place.
        MyApplication.getInstance().onAppVisibilityChanged(true);
        MyApplication.getInstance().userInitDone = true;
    }
}
