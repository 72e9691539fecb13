/*
 * Fetches config data for the game classify page and sends play-time reports, with every network
 * call run as a ThreadUtils task. fetchNetworkData starts requestGameInfo and requestClassifyTabs
 * in parallel and waits on a shared CountDownLatch for both. Each request compares the server bean
 * with GameDataCache through Gson strings, stores any change in the cache and in a JSON file, and
 * sets its updated flag. Once both requests finish, a refresh broadcast is sent if either flag is
 * set or a refresh was forced. Ad config, related-game recommendations and the pay-URL switch are
 * fetched into GameDataCache or FeatureFlags rather than returned to the caller.
 */
package com.cmcm.cmgame.request;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.cache.GameDataCache;
import com.cmcm.cmgame.classify.response.ClassifyTabsResponse;
import com.cmcm.cmgame.classify.response.ConfigSupportResponse;
import com.cmcm.cmgame.classify.response.GameInfoResponse;
import com.cmcm.cmgame.classify.response.RelatedGamesResponse;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.logging.GameLog;
import com.cmcm.cmgame.utils.ContextHolder;
import com.cmcm.cmgame.utils.DensityUtils;
import com.cmcm.cmgame.utils.FeatureFlags;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.PathUtils;
import com.cmcm.cmgame.utils.StorageUtil;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 为游戏分类页请求游戏信息、分类标签信息及云控信息
 */
public class GameDataRequest {

    /**
     * The three endpoints are built once, at class initialization, from the value
     * ContextHolder.getBaseUrl() returns at that moment.
     */
    private static final String gameInfoUrl =
            ContextHolder.getBaseUrl() + "/xyx_sdk/config/get_game_info";
    private static final String styleTabsUrl =
            ContextHolder.getBaseUrl() + "/xyx_sdk/config/get_style3_tabs";
    private static final String supportUrl =
            ContextHolder.getBaseUrl() + "/xyx_sdk/config/support";

    /**
     * Passes the current fetch's latch to requestGameInfo and requestClassifyTabs, which each copy
     * it into a local when called.
     */
    private static CountDownLatch latch;

    /**
     * Set by the request tasks when server data differed from the cache and was stored;
     * fetchNetworkData reads both after the latch opens, then clears them for the next fetch.
     */
    private static boolean gameInfoUpdated = false;
    private static boolean classifyUpdated = false;

    /**
     * Retrieve the network data
     */
    public static void fetchNetworkData(boolean forceRefresh) {
        // The count is two, one per request task; each task counts down in its finally block, so
        // the wait ends even when a request fails, returns early or throws.
        final CountDownLatch callLatch = new CountDownLatch(2);
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    // Holding the class lock while setting latch and starting both requests keeps
                    // a concurrent fetch from swapping latch before each request has captured its
                    // copy.
                    synchronized (GameDataRequest.class) {
                        latch = callLatch;
                        requestGameInfo();
                        requestClassifyTabs();
                    }
                    // Blocks this worker thread, not the caller, until both request tasks have
                    // finished.
                    callLatch.await();
                    boolean updated = gameInfoUpdated || classifyUpdated;
                    gameInfoUpdated = false;
                    classifyUpdated = false;
                    // A broadcast goes out when the caller forces it or when either response
                    // replaced cached data, e.g. forceRefresh false with game info unchanged and
                    // tabs changed still sends it.
                    if (forceRefresh || updated) {
                        GameLog.i("gamesdk_GameData", "requestGameListConfig");
                        LocalBroadcastManager.getInstance(ContextHolder.getContext())
                                .sendBroadcast(new Intent("action_refresh_game_list"));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "GetNetworkData";
            }
        });
    }

    private static void requestGameInfo() {
        // Captured before the task runs, so countDown reaches this fetch's latch even if latch is
        // reassigned in the meantime.
        final CountDownLatch taskLatch = latch;
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    // Fields sent are app id, a fixed SDK version string, user id, platform and
                    // device id, plus support=iap when in-app purchase is enabled.
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("app_id", ContextHolder.getAppId());
                    params.put("ver", "1.2.2_20200423212320");
                    params.put("uid", Long.toString(ContextHolder.getUserId()));
                    params.put("platform", "android");
                    params.put("x", DensityUtils.getDeviceId(ContextHolder.getContext()));
                    if (ContextHolder.isIapEnabled()) {
                        params.put("support", "iap");
                    }
                    GameInfoResponse response = HttpUtils.requestBean(gameInfoUrl, params,
                            GameInfoResponse.class);
                    // A null bean means the request or its parsing failed; the finally block still
                    // counts the latch down.
                    if (response == null) {
                        GameLog.w("gamesdk_GameData", "Request " + gameInfoUrl + " error");
                        return;
                    }

                    if (response.isSuccessful()) {
                        CmGameSdkInfo localData = GameDataCache.getGameInfo();
                        CmGameSdkInfo netData = response.getData();
                        // Change detection compares the Gson strings of cached and fetched data;
                        // with nothing cached, Gson writes "null", which differs from any fetched
                        // bean, so the first response is always stored.
                        if (!TextUtils.equals(new Gson().toJson(localData), new Gson().toJson(netData))) {
                            GameLog.i("gamesdk_GameData", "getGameData success and net data is not"
                                    + " equal to local data");
                            // Marks the bean as coming from the server before it is cached.
                            netData.setFromRemote(true);
                            GameDataCache.setGameInfo(netData);
                            // A copy goes to cmgamenetinfo.json in the external directory when one
                            // exists; without it only the cache is updated.
                            File externalDir = StorageUtil.getExternalDir(ContextHolder.getContext());
                            if (externalDir != null) {
                                StorageUtil.writeText(PathUtils.withSeparator(externalDir.getPath()) +
                                        "cmgamenetinfo.json", new Gson().toJson(netData));
                            }
                            // Read by fetchNetworkData after the latch opens to decide on the
                            // refresh broadcast.
                            gameInfoUpdated = true;
                        } else {
                            GameLog.i("gamesdk_GameData", "getGameData success and net data is equal"
                                    + " to local data");
                            return;
                        }
                    } else {
                        // Server-side failure: the cache stays unchanged and gameInfoUpdated stays
                        // false.
                        GameLog.w("gamesdk_GameData", "Request " + gameInfoUrl + " error and "
                                + "ret:" + response.getRespCommon().report());
                    }
                } catch (Exception e) {
                    GameLog.e("gamesdk_GameData", "GetGameData error", e);
                } finally {
                    taskLatch.countDown();
                }
            }

            @Override
            public String getName() {
                return "getGameData";
            }
        });
    }

    /**
     * Same flow as requestGameInfo against the style-tab endpoint: same parameters, Gson-string
     * comparison with the cached tab info, cache update, copy to cmgamenet_classify_info_1.json,
     * and classifyUpdated set on change.
     */
    private static void requestClassifyTabs() {
        final CountDownLatch taskLatch = latch;
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("app_id", ContextHolder.getAppId());
                    params.put("ver", "1.2.2_20200423212320");
                    params.put("uid", Long.toString(ContextHolder.getUserId()));
                    params.put("platform", "android");
                    params.put("x", DensityUtils.getDeviceId(ContextHolder.getContext()));
                    if (ContextHolder.isIapEnabled()) {
                        params.put("support", "iap");
                    }
                    ClassifyTabsResponse response = HttpUtils.requestBean(styleTabsUrl, params,
                            ClassifyTabsResponse.class);
                    if (response == null) {
                        GameLog.w("gamesdk_GameData", "Request " + styleTabsUrl + " error");
                        return;
                    }

                    if (response.isSuccessful()) {
                        CmGameClassifyTabsInfo localData = GameDataCache.getClassifyTabsInfo();
                        CmGameClassifyTabsInfo netData = response.getData();
                        if (!TextUtils.equals(new Gson().toJson(localData),
                                new Gson().toJson(netData))) {
                            GameLog.i("gamesdk_GameData", "getGameClassifyData success and net"
                                    + " data is not equal to local data");
                            netData.setFromRemote(true);
                            GameDataCache.setClassifyTabsInfo(netData);
                            File externalDir = StorageUtil.getExternalDir(ContextHolder.getContext());
                            if (externalDir != null) {
                                StorageUtil.writeText(PathUtils.withSeparator(externalDir.getPath()) +
                                        "cmgamenet_classify_info_1.json", new Gson().toJson(netData));
                            }
                            classifyUpdated = true;
                        } else {
                            GameLog.i("gamesdk_GameData", "getGameClassifyData success and net"
                                    + " data is equal to local data");
                            return;
                        }
                    } else {
                        GameLog.w("gamesdk_GameData", "Request " + styleTabsUrl + " error and "
                                + "ret:" + response.getRespCommon().report());
                    }
                } catch (Exception e) {
                    GameLog.e("gamesdk_GameData", "GetGameClassifyData error", e);
                } finally {
                    // Runs on every exit path, including the early returns and the catch, so the
                    // wait in fetchNetworkData is released.
                    taskLatch.countDown();
                }
            }

            @Override
            public String getName() {
                return "getGameClassifyData";
            }
        });
    }

    /**
     * 上报总时长
     */
    public static void reportPlayTime(String gameId, String playData) {
        // With reporting disabled nothing is sent and no task is scheduled.
        if (!ContextHolder.isReportEnabled()) {
            GameLog.e("gamesdk_GameData", "reportTotalPlayTime => Ignore for setting");
            return;
        }
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    // Body shape: common holds account token, user id, device id and app id;
                    // game_id and game_data sit beside it.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject commonObject = new JSONObject();
                    String token = AccountManager.getInstance().getToken();
                    commonObject.put("token", token);
                    commonObject.put("uid", String.valueOf(ContextHolder.getUserId()));
                    commonObject.put("device_id", DensityUtils
                            .getDeviceId(ContextHolder.getContext()));
                    commonObject.put("app_id", ContextHolder.getAppId());
                    jsonObject.put("common", commonObject);
                    // 游戏 id
                    jsonObject.put("game_id", gameId);
                    // playData must be a JSON object string; otherwise the JSONObject constructor
                    // throws a JSONException, the catch below logs it and nothing is sent.
                    jsonObject.put("game_data", new JSONObject(playData));
                    // Posted asynchronously; the callback only logs, so the caller never learns
                    // whether the report arrived.
                    HttpUtils.postAsync("https://reward-api.example/gamedata/report",
                            RequestBody.create(HttpUtils.JSON_MEDIA_TYPE, jsonObject.toString()),
                            new HttpUtils.Callback() {
                                @Override
                                public void onSuccess(String result) {
                                    GameLog.d("gamesdk_GameData", "reportTotalPlayTime onSuccess: " + result);
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    GameLog.e("gamesdk_GameData", "reportTotalPlayTime onFailure: ", e);
                                }
                            });
                } catch (Exception e) {
                    GameLog.e("gamesdk_GameData", "reportTotalPlayTime error", e);
                }
            }

            @Override
            public String getName() {
                return "reportTotalPlayTime";
            }
        });
    }

    /**
     * 获取广告配置信息
     */
    public static void requestAdConfig(String gameId, boolean isDefault) {
        // isDefault picks the shared default file; otherwise gameId becomes a path segment, e.g.
        // gameId "abc" gives .../gamesdk/abc/cmgamesdk_ad_config.json.
        String url;
        if (isDefault) { // 获取线上默认配置
            url = "https://config-cdn.example/gamesdk/default/cmgamesdk_ad_config.json";
        } else {
            url = "https://config-cdn.example/gamesdk/" + gameId + "/cmgamesdk_ad_config.json";
        }

        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    // Sent with no parameters and no body; any exception here, including a parse
                    // error, is caught below and leaves the cached config as it was.
                    String adConfigResponse = HttpUtils.requestString(url, (Map) null,
                            (String) null);
                    GameLog.i("gamesdk_GameData", "getGameAdConfigData got response:" + adConfigResponse.length());
                    if (!TextUtils.isEmpty(adConfigResponse)) {
                        // No comparison with the cache happens here: every non-empty response
                        // replaces the cached ad config, and the raw response text, not a
                        // re-serialized bean, is what goes to cmgamenet_ad_config.json.
                        CmGameAdConfig config = new Gson().fromJson(adConfigResponse, CmGameAdConfig.class);
                        config.setFromRemote(true);
                        GameDataCache.setAdConfig(config);
                        File externalDir = StorageUtil.getExternalDir(ContextHolder.getContext());
                        if (externalDir != null) {
                            StorageUtil.writeText(PathUtils.withSeparator(externalDir.getPath()) +
                                    "cmgamenet_ad_config.json", adConfigResponse);
                        }
                    }
                } catch (Exception e) {
                    GameLog.e("gamesdk_GameData", "GetGameAdConfigData error", e);
                }
            }

            @Override
            public String getName() {
                return "getGameAdConfigData";
            }
        });
    }

    /**
     * 根据游戏id或场景id获取相关的游戏信息（有缓存）
     */
    public static void requestRelatedGames(final String scene, final String gameId) {
        // The cache key is gameId when present, else scene; saving below picks the key the same
        // way, so lookups and stores match.
        List<CmRelatedGameBean> relatedGames = null;
        //有gameid则按gameid取缓存
        if (!TextUtils.isEmpty(gameId)) {
            relatedGames = GameDataCache.getRelatedGames(gameId);
        }
        //若没有，则走场景id
        else {
           relatedGames = GameDataCache.getRelatedGames(scene);
        }
        //直接返回之前缓存Relatedgame
        if (relatedGames != null && relatedGames.size() > 0) {
            if (FeatureFlags.isDebug()) {
                GameLog.d("gamesdk_GameDataRequest", "getGameRecommendRelatedData"
                        + " scene: " + scene + " gameId: " + gameId);
            }
            return;
        }

        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    String url = "https://recommend-api.example/"
                            + "recommend/related_games";

                    String params = buildRecommendBody(scene, gameId);
                    RelatedGamesResponse response = HttpUtils.requestBean(url,
                            HttpUtils.jsonBody(params), null, params, RelatedGamesResponse.class);
                    // A null bean or unsuccessful status only logs and stores nothing, so the next
                    // call for this key goes to the network again.
                    if (response == null || !response.isSuccessful()) {
                        GameLog.w("gamesdk_GameDataRequest", "getGameRecommendRelatedData"
                                + " error and scene: " + scene);
                        return;
                    }

                    List<CmRelatedGameBean> newRelatedGame = response.getData();
                    // A null or empty list is not stored either, which also leaves the next call
                    // to request again.
                    if (newRelatedGame != null && newRelatedGame.size() > 0) {
                        GameLog.i("gamesdk_GameDataRequest", "getGameRecommendRelatedData"
                                + " success and scene: " + scene);
                        if (!TextUtils.isEmpty(gameId)) {
                            GameDataCache.saveRelatedGames(gameId, newRelatedGame);
                        } else {
                            GameDataCache.saveRelatedGames(scene, newRelatedGame);
                        }
                    }
                } catch (Exception e) {
                    GameLog.e("gamesdk_GameDataRequest", "getGameRecommendRelatedData error", e);
                }
            }

            @Override
            public String getName() {
                return "getGameRecommendRelatedData";
            }
        });
    }

    /**
     * Builds the JSON body by string concatenation: common params from AccountManager, scene,
     * optional scene_params, count fixed at 8 and the device id as x; e.g. scene "s1" with empty
     * gameId gives {"common":{...},"scene":"s1","count":8,"x":"<device id>"}.
     */
    private static String buildRecommendBody(String scene, String gameId) {
        StringBuilder body = new StringBuilder();
        body.append("{" + "\"common\":" + new AccountManager.CommonParams().toJson() + ",");
        body.append("\"scene\":\"" + scene + "\",");

        // scene_params with last_played_game appears only when a gameId is given; its trailing
        // comma stays valid because count always follows.
        if (!TextUtils.isEmpty(gameId)) {
            JsonObject data = new JsonObject();
            data.addProperty("last_played_game", gameId);
            body.append("\"scene_params\":" + data.toString() + ",");
        }

        body.append("\"count\":8,");
        body.append("\"x\":\"" + DensityUtils.getDeviceId(ContextHolder.getContext()) + "\"" + "}");
        return body.toString();
    }

    /**
     * 获取云控开关参数，例如支付开关
     */
    public static void requestConfigSupport() {
        // An empty or non-HTTP endpoint, which depends on the base URL, means nothing is
        // requested.
        if (TextUtils.isEmpty(supportUrl) || (!supportUrl.startsWith("http:") &&
                !supportUrl.startsWith("https:"))) {
            GameLog.i("gamesdk_GameDataRequest", "getConfigSupport error and"
                    + " url: "+ supportUrl);
            return;
        }

        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("app_id", ContextHolder.getAppId());
                    // Unlike the other config calls, ver here is the integer 101 and no platform,
                    // device or iap fields are sent.
                    params.put("ver", 101);
                    params.put("uid", Long.toString(ContextHolder.getUserId()));

                    ConfigSupportResponse response = HttpUtils.requestBean(supportUrl,
                            params, ConfigSupportResponse.class);
                    if (response == null) {
                        GameLog.w("gamesdk_GameDataRequest", "getConfigSupport Request "
                                + supportUrl + " error");
                        return;
                    }

                    if (response.isSuccessful()) {
                        String h5PayUrl = response.getH5PayUrl();
                        GameLog.i("gamesdk_GameDataRequest", "getConfigSupport h5PayUrl: " + h5PayUrl);
                        // Only a non-empty pay URL is stored under h5pay_url; an empty one leaves
                        // any earlier value in place.
                        if (!TextUtils.isEmpty(h5PayUrl)) {
                            FeatureFlags.putString("h5pay_url", h5PayUrl);
                        }
                    } else {
                        GameLog.w("gamesdk_GameDataRequest", "getConfigSupport Request "
                                + supportUrl + " error and ret:" + response.getRespCommon()
                                .report());
                    }
                } catch (Exception e) {
                    GameLog.e("gamesdk_GameDataRequest", "getConfigSupport error", e);
                }
            }

            @Override
            public String getName() {
                return "getConfigSupport";
            }
        });
    }

    /**
     * 游戏上报游戏时长
     */
    public static void reportGameTime(String gameId, int time) {
        // Unlike reportPlayTime, this does not check the report-enabled setting and sends gameid
        // and gametime (the int as given) instead of game_data.
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject commonObject = new JSONObject();
                    String token = AccountManager.getInstance().getToken();
                    commonObject.put("token", token);
                    commonObject.put("uid", String.valueOf(ContextHolder.getUserId()));
                    commonObject.put("device_id", DensityUtils
                            .getDeviceId(ContextHolder.getContext()));
                    commonObject.put("app_id", ContextHolder.getAppId());
                    jsonObject.put("common", commonObject);
                    jsonObject.put("gameid", gameId);
                    jsonObject.put("gametime", time);
                    HttpUtils.postAsync("https://reward-api.example/gametime_report",
                            RequestBody.create(HttpUtils.JSON_MEDIA_TYPE, jsonObject.toString()),
                            new HttpUtils.Callback() {
                        @Override
                        public void onSuccess(String result) {
                            GameLog.d("gamesdk_GameData", "reportTotalPlayTime onSuccess: " + result);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            GameLog.e("gamesdk_GameData", "reportTotalPlayTime onFailure: ", e);
                        }
                    });
                } catch (Exception e) {
                    GameLog.e("gamesdk_GameData", "reportTotalPlayTime error", e);
                }
            }

            @Override
            public String getName() {
                return "reportTotalPlayTime";
            }
        });
    }
}
