/*
 * Feeds a RecyclerView one flat list of GameInfo, where show type 100 marks a section title row
 * and any other type marks a game row. setData replaces the list and the keyword and redraws
 * everything. getItemViewType returns the show type, which onCreateViewHolder maps to a title or
 * game holder. Binding a game row looks back for the nearest title above it and builds report
 * parameters from that title and the row's position. It then reports an exposure and wires a click
 * that notifies the listener, reports the click when a keyword is set, and starts the game.
 */
package com.cmcm.cmgame.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.ViewIds;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.imageloader.ImageLoader2;
import com.cmcm.cmgame.report.GameReporter;
import com.cmcm.cmgame.utils.GameActions;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chooses which of the two title layouts title rows inflate; true selects
     * cmgame_sdk_search_title_layout.
     */
    private boolean useAltTitleLayout;
    /**
     * A null keyword switches the report source to favorite_page and suppresses click reports; an
     * empty string still counts as the search page.
     */
    private String keyword = "";
    private ArrayList<GameInfo> games = new ArrayList<>();

    private GameClickListener listener;

    public SearchResultAdapter(boolean useAltTitle, GameClickListener l) {
        listener = l;
        useAltTitleLayout = useAltTitle;
    }

    /**
     * Walks back from position, including the row itself, to the nearest show-type-100 row and
     * returns its name. It returns an empty string when no title precedes it or when position is
     * negative.
     */
    private String findTitleName(int position) {
        for (int i = position; i >= 0; i--) {
            if (games.get(i).getShowType() == 100) {
                return games.get(i).getName();
            }
        }
        return "";
    }

    /**
     * Copies data into the adapter's own list, so later changes to the caller's list are not seen
     * until the next setData.
     */
    public void setData(ArrayList<GameInfo> data, String keyword) {
        this.keyword = keyword;
        games.clear();
        games.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types other than 0 and 100 fall through to the game row layout below.
        switch (viewType) {
            case 0:
                View game_view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cmgame_sdk_search_item_layout, null);
                return new GameViewHolder(game_view);
            case 100:
                View title_view = LayoutInflater.from(parent.getContext()).inflate
                        (useAltTitleLayout ? LayoutIds.cmgame_sdk_search_title_layout : LayoutIds.cmgame_sdk_search_title_layout2,
                                null);
                return new TitleViewHolder(title_view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cmgame_sdk_search_item_layout, null);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameInfo gameInfo = games.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.titleText.setText(gameInfo.getName());
        } else if (holder instanceof GameViewHolder) {
            GameViewHolder gameHolder = (GameViewHolder) holder;
            ImageLoader2
                    .loadImage(gameHolder.iconView.getContext(), gameInfo.getIconUrlSquare(), gameHolder.iconView);
            gameHolder.nameText.setText(gameInfo.getName());
            StringBuilder tagBuild = new StringBuilder();
            ArrayList<String> typeTags = gameInfo.getTypeTagList();

            // Joins the type tags with " | ", so [puzzle, casual] becomes "puzzle | casual"; an
            // empty list leaves the tag text blank.
            for (int i = 0; i < typeTags.size(); i++) {
                tagBuild.append(typeTags.get(i));
                if (i < typeTags.size() - 1) {
                    tagBuild.append(" | ");
                }
            }

            // Uses the holder's adapter position, not the bind argument. When no title precedes
            // the row, the reported position drops by one: with no titles at all, index 3 reports
            // 2 and index 0 reports -1.
            int pos = holder.getAdapterPosition();
            String lastTitle = findTitleName(pos);
            if (TextUtils.isEmpty(lastTitle)) {
                pos--;
            }
            // Built once per bind and captured by the click handler, so a click reports the same
            // page, section and position as the exposure.
            final GameReporter.ReportParams params = new GameReporter.ReportParams(keyword != null ? "search_page" : "favorite_page", lastTitle
                    , "v2", 0, pos);

            gameHolder.tagText.setText(tagBuild);
            gameHolder.sloganText.setText(gameInfo.getSlogan());

            gameHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGameClick(gameInfo);
                    }
                    if (keyword != null) {
                        GameReporter.getInstance().reportClick(gameInfo.getGameId(), SearchResultAdapter
                                        .this.keyword, gameInfo.getTypeTagList(),
                                params.sourcePage, params.sectionTitle, params.version, params.rowIndex, params.position);
                    }
                    GameActions.startGame(gameInfo, params);
                }
            });

            // Exposure is reported on every bind, so a row scrolled back into view reports again.
            // Unlike clicks, it is sent even when keyword is null.
            GameReporter.getInstance().reportExposure(gameInfo.getGameId(), SearchResultAdapter.this.keyword,
                    gameInfo.getTypeTagList(), params.sourcePage, params.sectionTitle, params.version, params.rowIndex, params.position);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The show type doubles as the view type: 100 gives a title row, and 0 or any other value
        // gives a game row.
        return games.get(position).getShowType();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(ViewIds.cmgame_sdk_tvTitle);
        }
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iconView;
        private TextView nameText;
        private TextView tagText;
        private TextView sloganText;

        GameViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // 游戏图标
            iconView = (ImageView) itemView.findViewById(ViewIds.game_icon_img);
            //游戏名称
            nameText = (TextView) itemView.findViewById(ViewIds.game_title_tv);
            //游戏标签
            tagText = (TextView) itemView.findViewById(ViewIds.game_tag_tv);
            //游戏简介
            sloganText = (TextView) itemView.findViewById(ViewIds.game_desc_tv);
            //立即游戏按钮
            TextView playText = (TextView) itemView.findViewById(ViewIds.play_btn);
        }
    }

    public interface GameClickListener {
        void onGameClick(GameInfo gameInfo);
    }
}
