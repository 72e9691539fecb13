/*
 * Turns the related-game entries the repository holds for one game id into full GameInfo records,
 * looking each up by its own id and dropping any the repository cannot resolve.
 */
package com.cmcm.cmgame.search;

import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.repository.GameRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关游戏数据加载器。
 */
public class RelatedGameLoader {

    public ArrayList<GameInfo> loadRelatedGames(String gameId) {
        List<CmRelatedGameBean> relatedGames = GameRepository.getRelatedGames(gameId);
        // Gives null, not an empty list, when the repository returns null or no entries. Entries
        // that all fail to resolve give an empty list instead.
        if (relatedGames != null && relatedGames.size() > 0) {
            ArrayList<GameInfo> list = new ArrayList<>();
            for (int i = 0; i < relatedGames.size(); i++) {
                GameInfo info = GameRepository.getGameInfo(relatedGames.get(i).getGameId());
                if (info != null) {
                    // Show type 0 makes SearchResultAdapter bind these as plain game rows, not as
                    // section titles.
                    info.setShowType(0);
                    list.add(info);
                }
            }
            return list;
        }
        return null;
    }
}
