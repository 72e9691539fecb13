/*
 * Shows the gift contributors for one user, with rank badges, avatars, nicknames, gift counts and
 * rich-level icons, plus a total bean count. onCreate wires the views, reads uid from the Intent
 * and calls setupStatusBar, which starts the first request through initScreenWidth. Each request
 * pages by the listflag of the last contributor held. Non-empty results are appended to the
 * contributors list, which RankAdapter reads directly. The scroll listener requests further pages
 * at the end of the list while hasMore is true and no request is running. An empty first page
 * shows the empty-state view.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.ContributeTopEntity;
import com.landedor.ui.model.PresentListEntity;
import com.landedor.ui.util.ImageOptionsProvider;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.Logger2;

public class MyIncomeActivity extends BaseActivity {

    RecyclerView recyclerView;
    private RankAdapter adapter;
    /**
     * Backing list for RankAdapter; it only grows as pages arrive, and positions index into it
     * directly.
     */
    private List<ContributeTopEntity> contributors;
    /**
     * Set to false once a page comes back empty, which stops further paging.
     */
    private boolean hasMore = true;
    /**
     * True from the start of initScreenWidth until onFinish or onErrorResponse, so only one
     * request runs at a time.
     */
    private boolean loading;
    private SwipeRefreshLayout refreshLayout;
    private String uid;
    private TextView totalBeanView;
    private LinearLayoutManager layoutManager;
    private DisplayImageOptions defaultOptions;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reads lastVisiblePosition cached by onScrolled. With 30 rows and position 29, 29 + 1
            // == 30, so a stopped scroll on the final row asks for the next page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == adapter.getItemCount()) {
                //滑到最后一项时加载更多
                if (hasMore) {
                    if (!loading) {
                        initScreenWidth();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Cached here because onScrollStateChanged decides using the value from the latest
            // scroll.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };
    /**
     * Last visible adapter position, refreshed on every scroll event.
     */
    private int lastVisiblePosition;
    private DisplayImageOptions richLevelOptions;
    private ImageView backButton;

    private void setupStatusBar() {
        // Only starts the first data request.
        initScreenWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_contributelist);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.home_red_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only hides the spinner; no request is made.
                refreshLayout.setRefreshing(false);
            }
        });
        // A missing extra gives 0, so uid becomes "0".
        uid = "" + getIntent().getIntExtra("uid", 0);

        totalBeanView = (TextView) findViewById(R.id.tv_dou);

        defaultOptions = ImageOptionsProvider.getAvatarOptions();
        richLevelOptions = ImageOptionsProvider.getCacheOptions();
        contributors = new ArrayList<ContributeTopEntity>();
        // The listener must be set before setAdapter, because each RankViewHolder captures it when
        // created.
        adapter = new RankAdapter();
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes contributors, and the entity's user uid is passed on
                // to MemberInfoActivity.
                ContributeTopEntity entity = contributors.get(position);
                if (entity != null) {
                    Intent intent = new Intent(MyIncomeActivity.this, MemberInfoActivity.class);
                    intent.putExtra("uid", entity.getUser().getUid());
                    startActivity(intent);
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
        setupStatusBar();
    }

    /**
     * 请求数据
     */
    private void initScreenWidth() {
        // A null flag asks for the first page; afterwards the last held contributor's listflag is
        // the cursor.
        String flag = null;
        // Set before the request is made so scrolls during the call do not start another.
        loading = true;
        if (contributors != null && contributors.size() > 0) {
            ContributeTopEntity last = contributors.get(contributors.size() - 1);
            flag = "" + last.getListflag();
        }
        ApiClient.getInstance().getUserPresentList(this, flag, uid, new JsonResponseListener<PresentListEntity>(this) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                Logger2.log(error.toString());
            }

            @Override
            public void onFinish() {
                loading = false;
            }

            @Override
            public void handleData(PresentListEntity result) {
                List<ContributeTopEntity> data = result.getPresentlist();
                if (data != null && data.size() > 0) {
                    // The total is updated only from non-empty pages, so an empty page keeps the
                    // last total shown.
                    totalBeanView.setText("" + result.getTotalbeannum());
                    if (contributors == null) {
                        contributors = new ArrayList<>();
                    }
                    // Appending keeps earlier pages, and notifyDataSetChanged rebinds every row,
                    // including the rank badges.
                    contributors.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    // The empty-state view appears only when nothing was loaded before; an empty
                    // later page just ends paging.
                    if (contributors == null || contributors.size() == 0) {
                        findViewById(R.id.ll_null).setVisibility(View.VISIBLE);
                    }
                    hasMore = false;
                }
            }
        });
    }

    /**
     * Reports the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {
        private OnItemClickListener itemClickListener;

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(RankViewHolder holder, int position) {
            ContributeTopEntity entity = contributors.get(position);
            if (entity != null) {
                BaseMccUser user = entity.getUser();
                // Positions 0 to 2 get medal drawables with no text. Later rows show a one-based
                // number, for example position 3 shows "4", and clear any background left from a
                // recycled medal row.
                if (position > 2) {
                    holder.rankView.setText("" + (position + 1));
                    holder.rankView.setBackgroundResource(0);
                } else {
                    holder.rankView.setText("");
                    switch (position) {
                        case 0:
                            holder.rankView.setBackgroundResource(R.drawable.ic_top_1);
                            break;
                        case 1:
                            holder.rankView.setBackgroundResource(R.drawable.ic_top_2);
                            break;
                        case 2:
                            holder.rankView.setBackgroundResource(R.drawable.ic_top_3);
                            break;
                    }
                }
                // The "/220" suffix is passed with the uid and avatar time to build the avatar
                // URL.
                String avatarUrl = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/220");
                ImageLoader.getInstance().displayImage(avatarUrl, holder.headImageView, defaultOptions);
                if (user.isAuth()) {
                    holder.authView.setVisibility(View.VISIBLE);
                } else {
                    holder.authView.setVisibility(View.GONE);
                }
                holder.nickNameView.setText(user.getNickname());
                holder.rankNumView.setText("" + entity.getPresentcount());
                // A recycled holder may still have a level image loading or shown, so both are
                // cleared before a new one is chosen; users with level 0 or an empty URL keep a
                // blank icon.
                ImageLoader.getInstance().cancelDisplayTask(holder.levelView);
                holder.levelView.setImageDrawable(null);
                if (user.getRichlevel() > 0) {
                    String richLevelUrl = ImageUrls.getRichLevelIconUrl(user.getRichlevel());
                    if (!TextUtils.isEmpty(richLevelUrl)) {
                        ImageLoader.getInstance().displayImage(richLevelUrl, holder.levelView, richLevelOptions);
                    }
                }
            }
        }

        @Override
        public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder receives the listener at creation, so later changes to itemClickListener
            // do not reach existing holders.
            RankViewHolder holder = new RankViewHolder(LayoutInflater.from(MyIncomeActivity.this).inflate(R.layout.item_top_contribute, parent, false), itemClickListener);
            return holder;
        }

        @Override
        public int getItemCount() {
            // Reads the activity's list, so the adapter and contributors are always in step.
            return contributors.size();
        }

        class RankViewHolder extends RecyclerView.ViewHolder {

            TextView rankView;
            TextView nickNameView;
            TextView rankNumView;
            CircleImageView headImageView;
            ImageView levelView;
            ImageView authView;
            LinearLayout itemLayout;

            public RankViewHolder(View rootView, final OnItemClickListener itemClickListener) {
                super(rootView);
                rankView = (TextView) rootView.findViewById(R.id.rank);
                nickNameView = (TextView) rootView.findViewById(R.id.nickName);
                rankNumView = (TextView) rootView.findViewById(R.id.rankNum);
                headImageView = (CircleImageView) rootView.findViewById(R.id.headImage);
                levelView = (ImageView) rootView.findViewById(R.id.iv_level);
                authView = (ImageView) rootView.findViewById(R.id.iv_auth);
                itemLayout = (LinearLayout) rootView.findViewById(R.id.ll_item);
                // Clicks on the whole row report the holder's current adapter position rather than
                // the position at bind time.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, RankViewHolder.this.getAdapterPosition());
                    }
                });
            }
        }

    }
}
