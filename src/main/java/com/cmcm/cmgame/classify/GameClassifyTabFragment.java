/*
 * Shows one classify tab in its own fragment. newInstance stores the tab's index and a UI-settings
 * JSON string in the arguments, and onCreate reads them back. onViewCreated then hands the
 * matching tab from RecentGameStore, and the parsed settings, to the GameInfoClassifyView in the
 * inflated layout. The index must be valid for the tab list RecentGameStore holds when the view is
 * created.
 */
package com.cmcm.cmgame.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cmcm.cmgame.GameInfoClassifyView;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.RecentGameStore;
import com.cmcm.cmgame.ViewIds;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;
import com.google.gson.Gson;

import java.util.List;

public class GameClassifyTabFragment extends Fragment {
    private String uiSettingJson;
    private int gameListPos = 0;

    /**
     * State goes into the arguments Bundle, which Android restores when it re-creates the
     * fragment, rather than into fields.
     */
    public static Fragment newInstance(int gameListPos, String uiSetting) {
        Fragment gameClassifyTabFragment = new GameClassifyTabFragment();
        Bundle args = new Bundle();
        args.putInt("gameListPos", gameListPos);
        args.putString("uiSetting", uiSetting);
        gameClassifyTabFragment.setArguments(args);
        return gameClassifyTabFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); if (getArguments() != null) {
            uiSettingJson = getArguments().getString("uiSetting");
            gameListPos = getArguments().getInt("gameListPos");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.cmgame_sdk_fragment_game_classify_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GameInfoClassifyView classifyView = (GameInfoClassifyView) view.findViewById(ViewIds.cmgame_sdk_gameInfoClassifyView);
        // The view carries its tab index as an Integer tag.
        classifyView.setTag(gameListPos);

        List<CmGameClassifyTabInfo> tabInfoList = RecentGameStore.getClassifyTabs();
        // With no stored tabs the view is left unbound; otherwise get(gameListPos) throws if the
        // index is past the end. A null uiSettingJson makes Gson return null settings.
        if (tabInfoList != null && tabInfoList.size() > 0) {
            CmGameClassifyTabInfo tabInfo = tabInfoList.get(gameListPos);
            classifyView.setGameUISettingInfo(new Gson().fromJson(uiSettingJson, GameUISettingInfo.class));
            classifyView.bindTabInfo(tabInfo);
        }
    }
}
