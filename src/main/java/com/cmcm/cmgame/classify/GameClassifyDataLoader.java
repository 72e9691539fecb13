/*
 * Loads two JSON configurations, the classify tab list and the game list, into Gson beans,
 * preferring a copy saved in the game data directory and falling back to a bundled asset. A saved
 * copy is used only if it parses to a non-null bean whose tabs or game list is non-empty. Any
 * other case, including a missing directory, an empty file or a parse error, drops to the asset,
 * and the result is null when the asset also fails. Nothing is cached, so each call reads and
 * parses again.
 */
package com.cmcm.cmgame.classify;

import android.text.TextUtils;

import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.logging.GameLog;
import com.cmcm.cmgame.utils.AssetsUtil;
import com.cmcm.cmgame.utils.ContextHolder;
import com.cmcm.cmgame.utils.FeatureFlags;
import com.cmcm.cmgame.utils.PathUtil;
import com.cmcm.cmgame.utils.StorageUtil;
import com.google.gson.Gson;

import java.io.File;

public class GameClassifyDataLoader {

    public static CmGameClassifyTabsInfo loadClassifyInfo() {
        CmGameClassifyTabsInfo classifyInfoFromFile = loadFromSavedFile("cmgamenet_classify_info_1.json", CmGameClassifyTabsInfo.class);
        if (classifyInfoFromFile != null) {
            // An empty or missing tab list makes the saved copy unusable, so the asset is read
            // instead.
            if (classifyInfoFromFile.getTabs() != null && classifyInfoFromFile.getTabs().size() > 0) {
                GameLog.debug("gamesdk_GameData", "GameClassifyInfo from net file " + classifyInfoFromFile);
                return classifyInfoFromFile;
            } else {
                GameLog.debug("gamesdk_GameData", "GameClassifyInfo from net file gameList is null");
            }

        }
        //读取本地assets目录下的json
        return loadFromAssets("cmgamesdk_classify_tabs_1.json", CmGameClassifyTabsInfo.class);
    }

    private static CmGameSdkInfo loadGameInfo() {
        CmGameSdkInfo gameInfoFromFile = loadFromSavedFile("cmgamenetinfo.json", CmGameSdkInfo.class);
        if (gameInfoFromFile != null) {
            // Same rule as for tabs: a saved game list must be non-empty, or the asset is used.
            if (gameInfoFromFile.getGameList() != null && gameInfoFromFile.getGameList().size() > 0) {
                // Printing the whole bean happens only in debug builds.
                if (FeatureFlags.isDebug()) {
                    GameLog.debug("gamesdk_GameData", "GameInfo from net file " + gameInfoFromFile);
                }
                return gameInfoFromFile;
            } else {
                GameLog.debug("gamesdk_GameData", "GameInfo from net file gameList is null");
            }
        }

        //读取本地assets目录下的json
        return loadFromAssets("cmgamesdkinfo.json", CmGameSdkInfo.class);
    }

    /**
     * Public entry point; it reads from storage on every call.
     */
    public static CmGameSdkInfo getGameSdkInfo() {
        return loadGameInfo();
    }

    /**
     * Joins the game data directory path, passed through PathUtil.normalizeDir, with fileName,
     * reads the whole file and parses it. A null directory, empty text, a null parse result or any
     * exception all yield null after logging.
     */
    private static <DataBean> DataBean loadFromSavedFile(String fileName, Class<DataBean> clazz) {
        File file = StorageUtil.getGameDataDir(ContextHolder.getContext());
        if (file == null) {
            return null;
        }
        fileName = PathUtil.normalizeDir(file.getPath()) + fileName;

        String dataJson = StorageUtil.readFileText(fileName);
        if (TextUtils.isEmpty(dataJson)) {
            GameLog.debug("gamesdk_GameData", "GameInfoFromSavedFile external data empty fileName: " + fileName);
            return null;
        }
        try {
            DataBean dataBean = new Gson().fromJson(dataJson, clazz);
            if (FeatureFlags.isDebug()) {
                GameLog.debug("gamesdk_GameData", "GameInfoFromSavedFile assets data " + dataBean);
            }
            if (dataBean != null) {
                return dataBean;
            } else {
                GameLog.warn( "gamesdk_GameData", "GameInfoFromSavedFile data is null fileName: " + fileName + " dataJson: " + dataJson);
            }
        } catch (Exception e) {
            GameLog.warn("gamesdk_GameData", "GameInfoFromSavedFile parse external data error dataJson: " + dataJson);
            GameLog.error("gamesdk_GameData", "GameInfoFromSavedFile parse external data error", e);
        }
        return null;
    }

    private static <DataBean> DataBean loadFromAssets(String fileName, Class<DataBean> clazz) {
        // Same parse and null handling as loadFromSavedFile, but reads the app's assets through
        // the context in ContextHolder.
        String json = AssetsUtil.readAsset(ContextHolder.getContext(), fileName);

        if (TextUtils.isEmpty(json)) {
            GameLog.debug("gamesdk_GameData", "DataFromAssets Assets file data not found fileName: " + fileName);
            return null;
        }
        try {
            DataBean dataBean = new Gson().fromJson(json, clazz);
            if (FeatureFlags.isDebug()) {
                GameLog.debug("gamesdk_GameData", "DataFromAssets assets data " + dataBean);
            }
            if (dataBean != null) {
                return dataBean;
            } else {
                GameLog.warn("gamesdk_GameData", "DataFromAssets data is null fileName: " + fileName + " dataJson: " + json);
            }
        } catch (Exception e) {
            GameLog.warn("gamesdk_GameData", "DataFromAssets parse assets CmGameClassifyInfo data error dataJson: " + json);
            GameLog.error("gamesdk_GameData", "DataFromAssets parse assets CmGameClassifyInfo data error", e);
        }
        return null;
    }
}
