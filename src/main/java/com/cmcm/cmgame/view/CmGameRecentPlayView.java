/*
 * Shows the recently played games as one grid row of spanCount cells and hides itself when there
 * are none. Every constructor inflates the layout, binds the grid and the more button, and loads
 * once. While the view is attached, a local cmgamesdk_notifychange broadcast triggers a reload
 * half a second later. Each load takes at most spanCount records, pads a short list with empty
 * GameInfo cells so the row stays full, and requests related games for the first record. Empty
 * cells show a placeholder icon and ignore taps; real cells report the click and start the game.
 */
package com.cmcm.cmgame.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.RecentGameStore;
import com.cmcm.cmgame.activity.RecentPlayActivity;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.DrawableIds;
import com.cmcm.cmgame.ViewIds;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.StringIds;
import com.cmcm.cmgame.imageloader.ImageLoader2;
import com.cmcm.cmgame.report.PlayReporter;
import com.cmcm.cmgame.utils.DensityUtils;
import com.cmcm.cmgame.utils.GridSpacingDecoration;
import com.cmcm.cmgame.utils.GameActions;
import com.cmcm.cmgame.request.GameDataRequest;

import java.util.ArrayList;
import java.util.List;

public class CmGameRecentPlayView extends RelativeLayout {

    /**
     * Stored by init and used for inflating, broadcasts and starting the activity, so it must be
     * set before bindViews runs.
     */
    private Context context;

    private RecyclerView recyclerView;

    private View moreButton;

    private RecentPlayAdapter adapter;

    /**
     * Sets the grid's column count, the cap on records shown and the padding target, all at once.
     */
    private int spanCount = 5;

    /**
     * The reload is posted with a 500 ms delay through the view's own handler, so refresh runs on
     * the UI thread.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 500);
        }
    };

    public CmGameRecentPlayView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so reloads happen only while the view
        // is in a window; the two calls must stay paired.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter("cmgamesdk_notifychange"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public CmGameRecentPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmGameRecentPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor chains into this one, so init runs once per instance.
        init(context);
    }

    private void refresh(){
        List<GameInfo> records = RecentGameStore.getRecentGames();

        // A null or empty store hides the whole view and returns early, leaving the adapter with
        // its previous cells.
        if (records == null || records.size() == 0) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }

        // 不足一行时用空的 GameInfo 占位补齐
        ArrayList<GameInfo> games = new ArrayList<>();
        if (records != null && records.size() > 0) {
            // With spanCount 5, eight records show the first five, while two records show both
            // plus three empty GameInfo cells.
            if (records.size() > spanCount) {
                games.addAll(records.subList(0, spanCount));
            } else {
                games.addAll(records);

                for (int i = records.size(); i < spanCount; i++) {
                    games.add(new GameInfo());
                }
            }

            // Related games for the first record are requested under the favorite_page source on
            // every reload that has records.
            final String topGameId = records.get(0).getGameId();
            GameDataRequest.requestRelatedGames("favorite_page", topGameId);

        } else {
            for (int i = 0; i < spanCount; i++) {
                games.add(new GameInfo());
            }
        }

        adapter.setGames(games);

    }

    /**
     * Order matters here: context is set before bindViews uses it, and the adapter must exist
     * before refresh hands it cells.
     */
    public void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutIds.cmgame_sdk_item_last_play, this, true);

        bindViews();

        refresh();
    }

    private void bindViews() {
        recyclerView = findViewById(ViewIds.cmgame_sdk_recent_play_recyclerView);
        moreButton = findViewById(ViewIds.cmgame_sdk_recent_play_more_btn);

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports action code 13 before opening the screen that lists recently played
                // games.
                new PlayReporter().reportAction(13);

                Intent intent = new Intent(context, RecentPlayActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        adapter = new RecentPlayAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        // Converts 7 dp of spacing to pixels for a decoration spread across spanCount columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration((int) DensityUtils.dpToPx(context, 7.0F), spanCount));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private class RecentPlayAdapter extends RecyclerView.Adapter<RecentPlayGameHolder> {

        private ArrayList<GameInfo> games;

        public RecentPlayAdapter() {
            games = new ArrayList<>();
        }

        public void setGames(ArrayList<GameInfo> data) {
            games.clear();
            games.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public RecentPlayGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGameHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecentPlayGameHolder holder, int position) {
            bindGame(holder, position);
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        public RecentPlayGameHolder createGameHolder(ViewGroup parent, int viewType) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutIds.cmgame_sdk_last_play_game, null);
            return new RecentPlayGameHolder(layout);
        }

        public void bindGame(RecentPlayGameHolder holder, int position) {

            final GameInfo info = games.get(position);
            // Alternates two default drawables by even and odd position, so neighbouring
            // placeholder or still-loading icons differ.
            ImageLoader2
                    .loadImageWithDefault(holder.iconView.getContext(), info.getIconUrlSquare(), holder.iconView, position % 2 == 0 ? DrawableIds.cmgame_sdk_game_default : DrawableIds.cmgame_sdk_game_default_2);

            // Placeholder cells carry no name, so the text is set only for real games.
            if (!TextUtils.isEmpty(info.getName())) {
                holder.nameText.setText(info.getName());
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Padding cells have no game id, so taps on them do nothing.
                    if (TextUtils.isEmpty(info.getGameId())) {
                        return;
                    }
                    new PlayReporter().reportGameClick(info.getName(),
                            v.getContext().getString(StringIds.cmgame_sdk_play_history));

                    // Passes no report parameters, unlike the search list, which passes a
                    // ReportParams.
                    GameActions.startGame(info, null);
                }
            });
        }


    }

    private class RecentPlayGameHolder extends RecyclerView.ViewHolder {

        View itemView;

        ImageView iconView;

        TextView nameText;

        public RecentPlayGameHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            iconView = (ImageView) itemView.findViewById(ViewIds.game_icon_img);
            nameText = (TextView) itemView.findViewById(ViewIds.game_name_tv);
        }
    }
}
