/*
 * Obtains the game token for the logged-in account, caches it with its expiry in FeatureFlags and
 * hands it to the waiting GameTokenCallbacks. Callers register through addTokenCallback, which
 * triggers getGameToken; that logs in first if needed, delivers a valid unexpired cached token at
 * once, and requests a new one when the cached token is invalid, expired, or more than an hour
 * past this process's last fetch. requestGameToken posts on a worker thread, saves the result and
 * retries failures through retryGetToken. Results return through notifyTokenResult, which drains
 * the shared callback list.
 */
package com.cmcm.cmgame.request;

import android.text.TextUtils;

import com.cmcm.cmgame.GameTokenCallback;
import com.cmcm.cmgame.LoginCallback;
import com.cmcm.cmgame.RecentGameStore;
import com.cmcm.cmgame.bean.GameTokenBean;
import com.cmcm.cmgame.bean.ResponseBean;
import com.cmcm.cmgame.bean.TokenGetBean;
import com.cmcm.cmgame.logging.GameLog;
import com.cmcm.cmgame.report.GameReport;
import com.cmcm.cmgame.utils.FeatureFlags;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.cmcm.cmgame.utils.TokenUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 游戏 Token 的获取与本地缓存
 */
public class GameTokenManager {
    /**
     * Retries spent on failed token requests; shared by all requests and reset on success or after
     * the last retry.
     */
    private static int retryCount = 0;
    /**
     * Callbacks waiting for the next token result; guarded by its own monitor and emptied on each
     * notification.
     */
    public static ArrayList<GameTokenCallback> tokenCallbacks = new ArrayList<>();
    /**
     * Wall-clock millis of the last successful fetch in this process; 0 means none yet, which
     * isTokenStale treats as stale.
     */
    private static long lastTokenTimeMillis = 0;

    // Hides a secret value in log output
    private static String maskSecret(String value) {
        // Null prints as "null" and an empty string as itself, so logs still show an absent value;
        // any other value becomes "***".
        return TextUtils.isEmpty(value) ? String.valueOf(value) : "***";
    }

    private static void notifyTokenResult(String gameToken, String errorMsg) {
        // The token is checked again here, so a callback never gets one TokenUtils rejects; it
        // gets null and an error, "Invalid GameToken" when none was given.
        boolean tokenOK = TokenUtils.isValid(gameToken);
        String validToken = tokenOK ? gameToken : null;
        if (tokenOK) {
            errorMsg = null;
        } else {
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "Invalid GameToken";
            }
        }
        List<GameTokenCallback> pending;
        // Copies and clears the list under the lock, then calls out without it, so a callback that
        // registers again waits for the next result instead of altering this loop, and other
        // threads are not blocked while callbacks run.
        synchronized (tokenCallbacks) {
            pending = new ArrayList<>(tokenCallbacks);
            tokenCallbacks.clear();
        }
        int size = pending.size();
        if (size > 0) {
            GameLog.d("gamesdk_token", "onGameTokenResult => gameToken [" + maskSecret(gameToken) + "]");
            for (int i = 0; i < size; i++) {
                GameTokenCallback callback = pending.get(i);
                if (callback != null) {
                    callback.onResult(validToken, errorMsg);
                }
            }
        }
    }

    public static void addTokenCallback(GameTokenCallback callback) {
        synchronized (tokenCallbacks) {
            tokenCallbacks.add(callback);
        }
        getGameToken();
    }

    /**
     * Returns the stored token as read, or null while a login is pending; the value may be invalid
     * or expired, so the checked result comes only through callbacks.
     */
    public static String getGameToken() {
        final HttpUtils.Callback callback = new HttpUtils.Callback() {
            @Override
            public void onSuccess(String result) {
                notifyTokenResult(result, null);
            }

            @Override
            public void onFailure(Throwable e) {
                notifyTokenResult(null, e.getMessage());
            }
        };

        boolean isLogin = AccountManager.getInstance().isLogin();
        if (!isLogin) {
            // Not logged in: the token is requested only after a successful login; a failed login
            // reaches waiting callbacks as the error.
            AccountManager.getInstance().login(new LoginCallback() {

                @Override
                public void onResult(Boolean result, String errorMsg) {
                    if (result) {
                        requestGameToken(callback);
                    } else {
                        notifyTokenResult(null, errorMsg);
                    }
                }
            });
            return null;
        }

        String gameToken = FeatureFlags.getString("cmcp", null);
        long expireTime = FeatureFlags.getLong("cmcp-expire-time", 0L);
        // Expiry is stored in seconds, so the current time is compared in seconds too.
        long curTimeSecs = System.currentTimeMillis() / 1000;
        GameLog.d("gamesdk_token", "getGameToken"
                + " isLogin: " + AccountManager.getInstance().isLogin()
                + " gameToken: " + maskSecret(gameToken)
                + " expireTime: " + expireTime
                + " curTimeSecs: " + curTimeSecs);
        boolean isGameTokenValid = TokenUtils.isValid(gameToken);
        // A valid unexpired token goes to waiting callbacks at once, and a refetch may still
        // follow: on the first call in a process lastTokenTimeMillis is 0, so the token is
        // delivered and refetched, and the later result reaches only callbacks registered after
        // that delivery.
        if (isGameTokenValid && curTimeSecs < expireTime) {
            notifyTokenResult(gameToken, null);
        }
        // Refetches when the stored token is invalid or expired, or when no token was fetched in
        // this process within the last hour.
        if (!isGameTokenValid || isTokenStale() || curTimeSecs >= expireTime) {
            requestGameToken(callback);
        }
        return gameToken;
    }

    private static boolean isTokenStale() {
        long currentTimeMillis = System.currentTimeMillis();
        if (lastTokenTimeMillis == 0) {
            return true;
        }
        // Example: a fetch 61 minutes ago gives 3,660,000 ms, above 3,600,000, so the token is
        // stale.
        return currentTimeMillis - lastTokenTimeMillis > TimeUnit.HOURS.toMillis(1);
    }

    private static void retryGetToken(HttpUtils.Callback callback, String errorMsg) {
        // Up to three retries follow the first attempt, so a sequence starting from zero makes
        // four requests before failure is reported; each retry runs as a new worker task.
        if (retryCount < 3) {
            retryCount++;
            requestGameToken(callback);
        } else {
            // Resets the count so the next token request starts with the full set of retries;
            // saveGameToken writes nothing for null, so the stored token is kept.
            retryCount = 0;
            saveGameToken(null);
            if (callback != null) {
                callback.onFailure(new RuntimeException(errorMsg));
            }
        }
    }

    private static void saveGameToken(GameTokenBean bean) {
        // A null bean writes nothing; otherwise token and expiry go under the keys getGameToken
        // reads.
        if (bean != null) {
            FeatureFlags.putString("cmcp", bean.getGame_token());
            FeatureFlags.putLong("cmcp-expire-time", bean.getExpire_time());
        }
    }

    public static void requestGameToken(HttpUtils.Callback callback) {
        String savedGameToken = FeatureFlags.getString("cmcp", "");
        long savedExpireTime = FeatureFlags.getLong("cmcp-expire-time", -1L);
        long curTimeSecs = System.currentTimeMillis() / 1000;
        String token = AccountManager.getInstance().getToken();
        // True when the saved expiry lies more than 2592000 seconds (thirty days) ahead; used only
        // in log output, and with no saved expiry the default -1 makes it false.
        boolean isTempGameToken = savedExpireTime - 2592000L > curTimeSecs;

        // With no account token, nothing is requested and the callback gets a failure at once.
        if (TextUtils.isEmpty(token)) {
            GameLog.d("gamesdk_token", "requestH5GameToken token is null and isTempGameToken: "
                    + isTempGameToken + " savedGameToken: " + maskSecret(savedGameToken));
            if (callback != null) {
                callback.onFailure(new RuntimeException("GetToken: Missing account token"));
            }
            return;
        }
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                TokenGetBean bean = new TokenGetBean();
                // Body holds the app id, the account token and a one-element channel list "cmcp";
                // the response data map is keyed by that same channel.
                bean.setApp_id(RecentGameStore.getInstance().getAppId());
                bean.setToken(token);
                List<String> channelIdList = new ArrayList<>();
                channelIdList.add("cmcp");
                bean.setChannel_id(channelIdList);
                String request = JsonUtils.toJson(bean);

                String responseStr = null;
                String tokenUrl = GameTokenApi.getTokenUrl();

                try {
                    GameLog.d("gamesdk_token", "getTokenUrl: " + tokenUrl + " request params: " + maskSecret(request));
                    // A null or unparseable response ends in the failure branch or the catch, and
                    // both lead to a retry.
                    responseStr = HttpUtils.requestString(tokenUrl, null, request);
                    ResponseBean result = (ResponseBean) JsonUtils.fromJson(new TypeToken<ResponseBean>() {},
                            responseStr);
                    if (result != null && result.isSuccess()) {
                        Map<String, GameTokenBean> tokenBeanMap = result.getData();
                        GameTokenBean data = null;
                        if (tokenBeanMap != null) {
                            data = tokenBeanMap.get("cmcp");
                        }
                        // Success: token and expiry are saved, the fetch time is recorded for
                        // isTokenStale, retries reset, then the token is passed on.
                        if (data != null) {
                            // 保存 Token
                            String gameToken = data.getGame_token();
                            long expireTime = data.getExpire_time();
                            GameLog.d("gamesdk_token", "saveGameTokenToLocal isTempGameToken: "
                                    + isTempGameToken
                                    + " game_token: " + maskSecret(gameToken)
                                    + " expire_time: " + expireTime
                                    + " response: " + maskSecret(responseStr));
                            saveGameToken(data);
                            lastTokenTimeMillis = System.currentTimeMillis();
                            retryCount = 0;
                            if (callback != null) {
                                callback.onSuccess(gameToken);
                            }
                        } else {
                            GameLog.d("gamesdk_token", "initGameAccountInfo fail response: " + responseStr);
                            // Report codes differ per failure: 2 for a missing cmcp entry, 1 for
                            // an unsuccessful or absent response, 3 for an exception.
                            new GameReport().report(3, 2, "请求到的数据为空",
                                    request, responseStr);
                            retryGetToken(callback, "GetToken: Missing data");
                        }
                    } else {
                        GameLog.d("gamesdk_token", "initGameAccountInfo fail2 response: " + responseStr);
                        String errorMsg = "GetToken: "
                                +  (result != null ? result.getCode() + " " + result.getMsg() : "Network error");
                        // retryGetToken only schedules the next attempt or fails the callback, so
                        // the report below still runs right after it.
                        retryGetToken(callback, errorMsg);
                        new GameReport().report(3, 1, "请求失败",
                                request, responseStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GameLog.d("gamesdk_token", "initGameAccountInfo fail3 e: " + e.getMessage());
                    retryGetToken(callback, "Exception: " + e.getMessage());
                    new GameReport().report(3, 3, "请求异常", request, "requestH5GameToken error" + e.getMessage());
                }
            }

            @Override
            public String getName() {
                return "initGameAccountInfo";
            }
        });
    }
}
