/*
 * Feeds a RecyclerView grid of game-category sections from a flat list of GameClassifyNode
 * entries, where a node's type picks its row: 1 is a section title, 2 a game tile and 3 a feed ad.
 * updateData replaces the list and keeps an ad-free copy in originalNodes. It then splices ad
 * nodes into the displayed list before a full refresh, so every position the adapter reports
 * counts those ad rows, rank positions included. Game tiles get their section title and row/column
 * rank from a scan of the list at bind time, and use them in click reports. A Bundle payload
 * toggles only the last-played badge without a full rebind.
 */
package com.cmcm.cmgame.classify;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.DrawableIds;
import com.cmcm.cmgame.FeedAdViewHolder;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.StringIds;
import com.cmcm.cmgame.ViewIds;
import com.cmcm.cmgame.activity.PhoneLoginActivity;
import com.cmcm.cmgame.common.view.BaseGameViewHolder;
import com.cmcm.cmgame.gamedata.bean.GameClassifyNode;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.image.ImageLoader2;
import com.cmcm.cmgame.logging.GameLog;
import com.cmcm.cmgame.membership.MemberInfoStore;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.report.GameReporter;
import com.cmcm.cmgame.report.LoginEntryReporter;
import com.cmcm.cmgame.report.PlayReporter;
import com.cmcm.cmgame.utils.ContextHolder;
import com.cmcm.cmgame.utils.FeatureFlags;
import com.cmcm.cmgame.utils.GameActions;
import com.cmcm.cmgame.utils.GameListAdStats;
import com.cmcm.cmgame.utils.PrefUtil;
import com.cmcm.cmgame.utils.RandomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 means unset: TitleViewHolder.bind applies a size or color only when the value differs
     * from -1, so otherwise the layout's own values stay.
     */
    private int titleColor = -1;
    private float titleTextSize = -1;
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    /**
     * Displayed rows, ads included; every position argument in this adapter indexes this list.
     */
    private List<GameClassifyNode> nodes = Collections.synchronizedList(new ArrayList<GameClassifyNode>());
    /**
     * Snapshot of the rows as loaded, taken before insertAds runs, so it holds no ad nodes;
     * insertAds reads section titles from it.
     */
    private List<GameClassifyNode> originalNodes = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 2: 游戏, 3: 广告, 其余: 标题
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.cmgame_sdk_item_game_classify_grid, parent, false);
            return new GameItemViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.cmgame_sdk_feed_ad_item, parent, false);
            return new FeedAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.cmgame_sdk_item_title_game_grid, parent, false);
            return new TitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Partial rebind: only the first payload is read, and it must be a Bundle. A
        // key_show_last_play_game value of 1 marks the node last-played and any other number
        // clears it. Only the badge changes, so icon, name and online count are not reloaded.
        // Payloads on non-game rows are ignored.
        if (payloads.size() > 0) {
            GameClassifyNode classifyNode = nodes.get(position);
            if (classifyNode.getType() == 2) {
                GameItemViewHolder itemViewHolder = (GameItemViewHolder) holder;
                Bundle bundle = (Bundle) payloads.get(0);
                for (String key : bundle.keySet()) {
                    if ("key_show_last_play_game".equals(key)) {
                        // The stored value must be an Integer, since the cast unboxes it.
                        int showLastPlayGame = (int) bundle.get("key_show_last_play_game");
                        classifyNode.setLastPlayed(showLastPlayGame == 1);
                        itemViewHolder.updateLastPlayedTip(classifyNode);
                    }
                }
            }
        } else {
            // With no payloads the base class falls through to the two-argument onBindViewHolder,
            // the full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameClassifyNode classifyNode = nodes.get(position);
        switch (classifyNode.getType()) {
            case 1:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(nodes.get(position), titleTextSize, titleColor);
                break;
            case 2:
                GameItemViewHolder itemViewHolder = (GameItemViewHolder) holder;
                itemViewHolder.bind(nodes.get(position));
                // Runs after bind to fill in the section title and rank, which the click handler
                // and reports read later.
                setPositionInfo(itemViewHolder, classifyNode);
                break;
            case 3:
                FeedAdViewHolder feedAdViewHolder = (FeedAdViewHolder) holder;
                // The ad holder receives the adapter position, which also counts inserted ad rows.
                feedAdViewHolder.bindAd(position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    /**
     * Order matters: originalNodes must be copied before insertAds mutates nodes, otherwise the
     * snapshot would include ad rows.
     */
    public void updateData(GameClassifyData data) {
        nodes.clear();
        nodes.addAll(data.getNodeList());
        originalNodes.clear();
        originalNodes.addAll(nodes);
        insertAds(nodes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The node type doubles as the view type, so onCreateViewHolder must handle every value a
        // node can carry; anything other than 2 or 3 gets a title holder.
        return nodes.get(position).getType();
    }

    /**
     * Holder for one game tile. The report overrides return fixed values to BaseGameViewHolder,
     * while sectionTitle, rankGroup and rankIndex are written by setPositionInfo after each bind.
     */
    class GameItemViewHolder extends BaseGameViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView onlineNumView;
        private ImageView tipView;
        private String sectionTitle = "";
        private int rankGroup = 0; // 排名组信息
        private int rankIndex = 0; // 排名信息
        private boolean lastPlayed = false;

        GameItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.cmgame_sdk_gameIconIv);
            nameView = itemView.findViewById(ViewIds.cmgame_sdk_gameNameTv);
            onlineNumView = itemView.findViewById(ViewIds.cmgame_sdk_onlineNumTv);
            tipView = itemView.findViewById(ViewIds.cmgame_sdk_tipsView);
        }

        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public int getReportSource() {
            return 3;
        }

        @Override
        public boolean isReportEnabled() {
            return true;
        }

        @Override
        public String getReportVersion() {
            return "v2";
        }

        @Override
        public int getReportPosition() {
            return 0;
        }

        @Override
        public String getSectionTitle() {
            return sectionTitle;
        }

        @Override
        public int getRankGroup() {
            return rankGroup;
        }

        @Override
        public int getRankIndex() {
            return rankIndex;
        }

        @Override
        public int getDisplayType() {
            // Last-played tiles report display type 1, all others 2.
            if (lastPlayed) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Converts a zero-based position into a 1-based row (rankGroup) and column (rankIndex) for
         * a three-wide grid by repeated subtraction, equal to pos / 3 + 1 and pos % 3 + 1. For pos
         * 7 the loop runs twice, giving rankGroup 3 and rankIndex 2; pos 0 gives 1 and 1.
         */
        void setRankPosition(int pos) {
            int row = 3;
            rankGroup = 1;
            int n = pos;
            while (n >= row) {
                n = n - row;
                rankGroup++;
            }
            rankIndex = n + 1; // 排名下标是从1开始的
        }

        /**
         * Used by the payload path. It also updates lastPlayed, so later display-type and click
         * reports match the badge. The badge is hidden first and shown only when the node has a
         * game.
         */
        void updateLastPlayedTip(GameClassifyNode classifyNode) {
            lastPlayed = classifyNode.isLastPlayed();
            tipView.setVisibility(View.GONE);
            if (classifyNode.getGameInfo() != null && classifyNode.isLastPlayed()) {
                tipView.setImageResource(DrawableIds.cmgame_sdk_game_last_play_tip);
                tipView.setVisibility(View.VISIBLE);
            }
        }

        void bind(final GameClassifyNode classifyNode) {
            // gameInfo is the base-class field that reportClick reads, so it is set first.
            gameInfo = classifyNode.getGameInfo();
            lastPlayed = classifyNode.isLastPlayed();
            // A recycled holder may still show a badge from an earlier game, so it is reset before
            // deciding.
            tipView.setVisibility(View.GONE);
            // 类型0为敬请期待的占位项
            if (classifyNode.getType() == 0) {
                onlineNumView.setVisibility(View.GONE);
                iconView.setImageResource(DrawableIds.cmgame_sdk_stay_tuned);
                itemView.setOnClickListener(null);
                return;
            }

            if (classifyNode.getGameInfo() != null) {
                final GameInfo info = classifyNode.getGameInfo();
                ImageLoader2.load(iconView.getContext(), info.getIconUrl(), iconView, DrawableIds.cmgame_sdk_default_loading_game);
                nameView.setText(info.getName());

                // 伪造在线人数：已保存的人数（默认随机 10000 ~ 20000）加上一个随机增量，并保存下来
                int num = FeatureFlags.getOnlineNum(info.getGameId(), RandomUtil.random(10000, 20000))
                        + RandomUtil.random(50);
                // Each bind reads back the count saved by the previous bind of this game and adds
                // a fresh increment, so the saved number carries from one bind to the next.
                FeatureFlags.saveOnlineNum(info.getGameId(), num);
                onlineNumView.setText(String.format(onlineNumView.getResources()
                        .getString(StringIds.cmgame_sdk_format_online_num), num));
                onlineNumView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A game without a name is not started, but the click is still reported; a
                        // repeated fast click on a named game returns before either.
                        if (!TextUtils.isEmpty(info.getName())) {
                            if (GameActions.isFastClick()) {
                                return;
                            }
                            // Section title and rank come from setPositionInfo, as they stand when
                            // the tap happens.
                            GameReporter.ReportParams reportParams = new GameReporter.ReportParams(
                                    "hp_list", GameItemViewHolder.this.sectionTitle,
                                    getReportVersion(), getRankGroup(), getRankIndex());
                            GameActions.startGame(info, reportParams);
                        }
                        reportClick();
                    }
                });
                if (classifyNode.isLastPlayed()) {
                    tipView.setImageResource(DrawableIds.cmgame_sdk_game_last_play_tip);
                    tipView.setVisibility(View.VISIBLE);
                }
            }
            // Posted so checkExposure runs from the view's message queue after this bind returns,
            // rather than during it.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    checkExposure();
                }
            });
        }

        /**
         * Only reached from the click listener, which is attached only when the node has a
         * GameInfo, so gameInfo is non-null here. Last-played tiles use the shorter PlayReporter
         * form, without section title, report position and the trailing 1. Both forms then send a
         * game click to GameReporter under hp_list.
         */
        private void reportClick() {
            if (lastPlayed) {
                new PlayReporter().report(3, gameInfo.getName(), getRankGroup(), getRankIndex(), PlayReporter.formatTags(gameInfo.getTypeTagList()));
            } else {
                new PlayReporter().report(3, gameInfo.getName(), getRankGroup(), getRankIndex(), PlayReporter.formatTags(gameInfo.getTypeTagList()),
                        getSectionTitle(), getReportPosition(), 1);
            }
            GameReporter.getInstance().reportGameClick(gameInfo.getGameId(), "", gameInfo.getTypeTagList(), "hp_list",
                    getSectionTitle(), getReportVersion(), getRankGroup(), getRankIndex());
        }
    }


    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView loginView;
        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.cmgame_sdk_tvTitle);
            loginView = itemView.findViewById(ViewIds.cmgame_sdk_login_rv);
        }
        void bind(final GameClassifyNode classifyNode, float titleSize, int textColor) {
            // The size goes straight onto the text paint as a pixel value, rather than through
            // TextView.setTextSize.
            if (titleSize != -1) {
                titleView.getPaint().setTextSize(titleSize);
            }
            if (textColor != -1) {
                titleView.setTextColor(textColor);
            }
            titleView.setText(classifyNode.getTitle());
            // The login icon and its click handler appear only for nodes that need login;
            // otherwise the icon is hidden, which a recycled holder relies on.
            if (classifyNode.isNeedLogin()) {
                loginView.setVisibility(View.VISIBLE);
                loginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens phone login with the context from ContextHolder, then logs the
                        // login-entry click.
                        PhoneLoginActivity.start(ContextHolder.getContext(), 1);
                        LoginEntryReporter reporter = new LoginEntryReporter();
                        reporter.report("主界面登录入口", 2, "", "");
                    }
                });
                return;
            }
            loginView.setVisibility(View.GONE);
        }
    }

    /**
     * Walks nodes from the top: each title node replaces the current section title, and each
     * non-title node before the target, ad rows included, adds one to pos. pos is not reset at a
     * new title. For [title A, g1, g2, title B, g3], g3 gets section B and pos 2, so rankGroup 1
     * and rankIndex 3. Nodes are matched by identity; a node not in the list gets the count of all
     * non-title nodes and the last title.
     */
    private void setPositionInfo(GameItemViewHolder itemViewHolder, GameClassifyNode classifyNode) {
        int pos = 0;
        String title = "";
        for (GameClassifyNode gameClassifyNode : nodes) {
            if (gameClassifyNode.getType() == 1) {
                title = gameClassifyNode.getTitle();
            } else {
                if (gameClassifyNode == classifyNode) {
                    break;
                }
                pos++;
            }
        }
        itemViewHolder.setRankPosition(pos);
        itemViewHolder.sectionTitle = title;
    }


    /**
     * Splices feed-ad nodes into list in place and records how many were added. Nothing is
     * inserted for VIP members, when the stored switch is off, when neither feed id is set, or
     * when the first named section found is neither hot nor newest. These early exits leave the
     * recorded ad count untouched.
     */
    private void insertAds(List<GameClassifyNode> list) {
        // 会员不展示广告
        MemberInfoRes memberInfoRes = MemberInfoStore.getMemberInfo();
        if (memberInfoRes != null && memberInfoRes.isVip()) {
            Log.d("gamesdk_gameAdapter", "refreshGameListAd Vip member not show ad");
            return;
        }

        // The switch defaults to true when it was never stored.
        boolean gameListAdSwitch = PrefUtil.get("", "game_list_ad_switch", true, boolean.class);
        if (!gameListAdSwitch) {
            GameLog.debug("gamesdk_gameAdapter", "refreshGameListAd gameListAdSwitch is false");
            return;
        }

        String gameListHotFeedId = GameListAdConfig.getHotFeedId();
        String gameListNewestFeedId = GameListAdConfig.getNewestFeedId();

        if (TextUtils.isEmpty(gameListHotFeedId) && TextUtils.isEmpty(gameListNewestFeedId)) {
            GameLog.debug("gamesdk_gameAdapter", "refreshGameListAd gameListFeedId all is empty");
            return;
        }

        Map<String, String> adTabMap = new HashMap<>();

        // Maps each of the three named section titles to the category id of its first title node
        // in the ad-free snapshot; a later title with the same name only fills an entry that is
        // still empty.
        for (GameClassifyNode item: originalNodes) {
            if (item.getType() == 1 && "热门推荐".equals(item.getTitle())) {
                if (TextUtils.isEmpty(adTabMap.get("热门推荐"))) {
                    adTabMap.put("热门推荐", item.getCategoryId());
                }
                continue;
            } else if (item.getType() == 1 && "最近上新".equals(item.getTitle())) {
                if (TextUtils.isEmpty(adTabMap.get("最近上新"))) {
                    adTabMap.put("最近上新", item.getCategoryId());
                }
                continue;
            } else if (item.getType() == 1 && "更多好玩".equals(item.getTitle())) {
                if (TextUtils.isEmpty(adTabMap.get("更多好玩"))) {
                    adTabMap.put("更多好玩", item.getCategoryId());
                }
                continue;
            }
        }

        // 热门推荐、最近上新、更多好玩tab 游戏的条数
        int hotGameCount = 0;
        int newestGameCount = 0;
        int moreGameCount = 0;

        String firstTabTitle = "";
        String secondTabTitle = "";


        // Counts the nodes of each named section by category id and records the first two distinct
        // sections met, in list order. For hot, then more, then newest, firstTabTitle is hot and
        // secondTabTitle is more.
        for (int i = 0; i < list.size(); i++) {
            GameClassifyNode classifyNode = list.get(i);
            if (TextUtils.equals(adTabMap.get("热门推荐"), classifyNode.getCategoryId())) {
                hotGameCount++;
                if (TextUtils.isEmpty(firstTabTitle)) {
                    firstTabTitle = "热门推荐";
                } else if (!"热门推荐".equals(firstTabTitle) && TextUtils.isEmpty(secondTabTitle)) {
                    secondTabTitle = "热门推荐";
                }
            } else if (TextUtils.equals(adTabMap.get("最近上新"), classifyNode.getCategoryId())) {
                newestGameCount++;
                if (TextUtils.isEmpty(firstTabTitle)) {
                    firstTabTitle = "最近上新";
                } else if (!"最近上新".equals(firstTabTitle) && TextUtils.isEmpty(secondTabTitle)) {
                    secondTabTitle = "最近上新";
                }
            } else if (TextUtils.equals(adTabMap.get("更多好玩"), classifyNode.getCategoryId())) {
                moreGameCount++;
                if (TextUtils.isEmpty(firstTabTitle)) {
                    firstTabTitle = "更多好玩";
                } else if (!"更多好玩".equals(firstTabTitle) && TextUtils.isEmpty(secondTabTitle)) {
                    secondTabTitle = "更多好玩";
                }
            }
        }

        if (!"热门推荐".equals(firstTabTitle)
                && !"最近上新".equals(firstTabTitle)) {
            GameLog.debug("gamesdk_gameAdapter", "refreshGameListAd firstTabTitle: " + firstTabTitle);
            return;
        }

        // 最终热门推荐tab展示广告的位置
        int hotGameListAdIndex = 0;
        // 最终最近上新tab展示广告的位置
        int newGameListAdIndex = 0;

        boolean gameListHotAdSwitch = GameListAdConfig.isHotAdEnabled();
        boolean gameListNewestAdSwitch = GameListAdConfig.isNewestAdEnabled();

        // Each ad index is a section's end when the sections lead the list. The second section's
        // ad goes after both counts, plus one when the first section's switch is on, because that
        // first ad shifts everything below it.
        if ("最近上新".equals(firstTabTitle)) {
            // 第一个tab是最近上新时
            if (gameListNewestAdSwitch && newestGameCount > 0) {
                newGameListAdIndex = newestGameCount;
            }
            if ("热门推荐".equals(secondTabTitle)) {
                if (gameListHotAdSwitch && hotGameCount > 0) {
                    hotGameListAdIndex = newestGameCount + hotGameCount;
                    if (gameListNewestAdSwitch) {
                        hotGameListAdIndex += 1;
                    }
                }
            }
        } else {
            // 第一个tab是热门推荐时
            if (gameListHotAdSwitch && hotGameCount > 0) {
                // With hot first, hotGameCount 7, newestGameCount 5 and both switches on,
                // hotGameListAdIndex is 7 and newGameListAdIndex is 7 + 5 + 1 = 13.
                hotGameListAdIndex = hotGameCount;
            }
            if ("最近上新".equals(secondTabTitle)) {
                if (gameListNewestAdSwitch) {
                    newGameListAdIndex = hotGameCount + newestGameCount;
                    if (gameListHotAdSwitch) {
                        newGameListAdIndex += 1;
                    }
                }
            }
        }

        // 要按照从小到大的顺序来添加广告，否则会出现广告位置不准确的问题。（从小的位置开始增加，后面的位置就会发生变化）
        int saveIndex = hotGameListAdIndex < newGameListAdIndex ? hotGameListAdIndex : newGameListAdIndex;
        // Zero means no ad for that section; if one index is 0, saveIndex is 0 and only
        // addFeedAdIndex is inserted. With 7 and 13, the ad at 7 goes in first and pushes the
        // second section down one, so 13 still lands after its last node.
        int addFeedAdIndex = hotGameListAdIndex > newGameListAdIndex ? hotGameListAdIndex : newGameListAdIndex;

        GameLog.debug("gamesdk_gameAdapter", "refreshGameListAd firstTabTitle: " + firstTabTitle + " hotGameListAdIndex: " + hotGameListAdIndex +
                " newGameListAdIndex: " + newGameListAdIndex + " moreGameCount: " + moreGameCount);

        // 记录增加广告的个数，用于统计
        int fixedAdNumber = 0;

        // 先添加小一点的广告
        if (saveIndex > 0) {
            GameClassifyNode adNode = new GameClassifyNode();
            adNode.setType(3);
            adNode.setUuid(UUID.randomUUID().toString());
            // An index at or past the end appends instead.
            if (saveIndex < list.size()) {
                list.add(saveIndex, adNode);
            } else {
                list.add(adNode);
            }
            fixedAdNumber++;
        }


        // 后添加大一点的广告
        if (addFeedAdIndex > 0 && addFeedAdIndex != saveIndex) {
            // Skipped when equal to saveIndex, so a single position never gets two ads.
            GameClassifyNode adNode = new GameClassifyNode();
            adNode.setType(3);
            adNode.setUuid(UUID.randomUUID().toString());
            fixedAdNumber++;
            if (addFeedAdIndex < list.size()) {
                list.add(addFeedAdIndex, adNode);
            } else {
                list.add(adNode);
            }
        }

        // 判断是否要在更多好玩tab展示广告
        if (GameListAdConfig.isMoreGameAdEnabled()) {
            // 更多好玩tab展示广告的间隔
            int moreGameAdInterval = PrefUtil.get("", "more_game_list_ad_internal", 0, int.class);
            // A stored interval of 0, which is also the default, falls back to the configured
            // interval.
            if (moreGameAdInterval == 0) {
                GameLog.debug("gamesdk_gameAdapter", "refreshGameListAd net moreGameAdInterval is 0");
                moreGameAdInterval = GameListAdConfig.getMoreGameAdInterval();
            }

            // The ads inserted so far are recorded before returning here.
            if (moreGameAdInterval <= 0 || moreGameCount <= 0) {
                GameLog.debug("gamesdk_gameAdapter", "refreshGameListAd moreGameAdInterval: " + moreGameAdInterval + " moreGameCount: " + moreGameCount);
                GameListAdStats.setAdCount(fixedAdNumber);
                return;
            }

            // 按每行3个计算更多好玩tab的行数
            moreGameCount = moreGameCount - 1;
            // Rows are one fewer than the counted nodes, divided by 3 and rounded up: 20 matched
            // nodes give 19, which is 6 full rows plus one partial, so 7.
            int moreItemGroupCount = moreGameCount / 3;
            if (moreGameCount % 3 > 0) {
                moreItemGroupCount++;
            }

            // startPosition adds the hot and newest counts and one for each ad already inserted
            // above; with 7, 5 and two ads it is 14.
            int startPosition = 0;
            if (hotGameCount > 0) {
                startPosition += hotGameCount;
            }
            if (newestGameCount > 0) {
                startPosition += newestGameCount;
            }
            if (saveIndex > 0) {
                startPosition += 1;
            }
            if (addFeedAdIndex > 0 && addFeedAdIndex != saveIndex) {
                startPosition += 1;
            }

            // One ad per full interval of rows: 7 rows at interval 2 give 3 ads. Each lands one
            // past startPosition plus interval * 3 nodes per step, and the + i term skips the ads
            // added in earlier passes. With startPosition 14 and interval 2 the indexes are 21, 28
            // and 35.
            for (int i = 0; i < moreItemGroupCount / moreGameAdInterval; i++) {
                GameClassifyNode adNode = new GameClassifyNode();
                adNode.setType(3);
                adNode.setUuid(UUID.randomUUID().toString());
                int addIndex = startPosition + 1  + (i + 1) * moreGameAdInterval * 3 + i;
                fixedAdNumber++;
                if (addIndex < list.size()) {
                    list.add(addIndex, adNode);
                } else {
                    list.add(adNode);
                }
            }
        }
        // Reached both with and without the more-section ads.
        GameListAdStats.setAdCount(fixedAdNumber);
    }

}
