/*
 * Lists who gave the most presents in the live session named by the "liveId" extra, ranked in a
 * RecyclerView inside a SwipeRefreshLayout. onCreate loads the first page through setupStatusBar,
 * which calls initScreenWidth; that method uses the last row's listflag as a cursor and appends
 * each page. Pull-to-refresh runs loadTop, which requests from a null cursor and replaces the rows
 * in place. A scroll listener asks initScreenWidth for the next page when scrolling stops on the
 * last row, gated by hasMore and loadingMore. ContributeAdapter reads the activity's entities list
 * directly, so that list is the one shared state.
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

public class NowTopContributeActivity extends BaseActivity {
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions levelOptions;
    private List<ContributeTopEntity> entities;
    private ContributeAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private String liveId;
    private TextView totalText;
    /**
     * Set to false when a page comes back empty, which stops scroll-triggered loading. A refresh
     * that returns rows sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * True while an initScreenWidth request is in flight and cleared on error or finish, so a
     * second scroll stop at the bottom cannot send a duplicate page request. loadTop neither sets
     * nor checks it.
     */
    private boolean loadingMore;
    /**
     * Reloads the first page with a null cursor. A non-empty answer replaces the rows and hides
     * the empty placeholder; an empty one keeps the old rows but stops further page loads. The
     * total text is not updated here.
     */
    private void loadTop() {
        ApiClient.getInstance().getLivePresentList(this, null, liveId,
                new JsonResponseListener<PresentListEntity>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.error(error.toString());
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void handleData(PresentListEntity data) {
                        // The response object itself is used without a null check; only its list
                        // is checked.
                        List<ContributeTopEntity> listDatas = data.getPresentlist();
                        if (listDatas != null && listDatas.size() > 0) {
                            if (entities == null) {
                                entities = new ArrayList<>();
                            }
                            // Clearing and refilling the same list keeps the adapter, which reads
                            // the entities field, in step with what it is told changed.
                            entities.clear();
                            entities.addAll(listDatas);
                            adapter.notifyDataSetChanged();
                            hasMore = true;
                            findViewById(R.id.ll_null).setVisibility(View.GONE);
                            // The tracked position is set to the last index, 19 for 20 rows, which
                            // meets the bottom check until the next onScrolled replaces it.
                            lastVisiblePosition = entities.size() - 1;
                        } else {
                            hasMore = false;
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void finish() {
        finishWithoutAnimation();
        slideOutTransition();
    }

    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_contributelist);
        recyclerView = findViewById(R.id.rv_list);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTop();
            }
        });
        liveId = getIntent().getStringExtra("liveId");
        totalText = (TextView) findViewById(R.id.tv_dou);
        avatarOptions = ImageOptionsProvider.getAvatarOptions();
        levelOptions = ImageOptionsProvider.getLevelOptions();

        // entities is created before the adapter is attached, because getItemCount reads its size
        // during the first layout.
        entities = new ArrayList<>();
        adapter = new ContributeAdapter();
        // The click listener must be set before setAdapter, since each view holder copies it when
        // it is created.
        adapter.setOnItemClickListener(new MyIncomeActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContributeTopEntity entity = entities.get(position);
                if (entity != null) {
                    Intent intent = new Intent(NowTopContributeActivity.this, MemberInfoActivity.class);
                    intent.putExtra("uid", entity.getUser().getUid());
                    startActivity(intent);
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
        // Loads the first page: entities is empty at this point, so initScreenWidth sends a null
        // cursor.
        setupStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the page after the last row and appends it. The cursor is the last row's listflag as
     * text, so a listflag of 35 is sent as "35", and an empty list sends null.
     */
    private void initScreenWidth() {
        String listflag = null;
        if (entities != null && entities.size() > 0) {
            listflag = entities.get(entities.size() - 1).getListflag() + "";
        }
        // Set before the request so the scroll listener cannot start another page until this one
        // ends.
        loadingMore = true;

        ApiClient.getInstance().getLivePresentList(
                NowTopContributeActivity.this, listflag, liveId,
                new JsonResponseListener<PresentListEntity>(
                        NowTopContributeActivity.this) {
                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                        Logger2.error(error
                                .toString());
                        loadingMore = false;
                        refreshLayout
                                .setRefreshing(false);
                    }

                    // Clears the in-flight flag once the request has finished.
                    @Override
                    public void onFinish() {
                        loadingMore = false;
                    }

                    @Override
                    public void handleData(
                            PresentListEntity data) {
                        List<ContributeTopEntity> list = data
                                .getPresentlist();
                        if (list != null
                                && list.size() > 0) {
                            // The bean total is updated only from a non-empty page; an empty page
                            // leaves the earlier figure shown.
                            totalText.setText("" + data
                                    .getTotalbeannum());

                            if (entities == null) {
                                entities = new ArrayList<ContributeTopEntity>();
                            }
                            entities.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The empty placeholder appears only when no rows exist at all. Either
                            // way, an empty page sets hasMore to false, which stops scroll loading
                            // until a refresh returns rows.
                            if (entities == null
                                    || entities.size() == 0) {
                                findViewById(
                                        R.id.ll_null)
                                        .setVisibility(
                                                View.VISIBLE);
                            }
                            hasMore = false;
                        }

                        refreshLayout
                                .setRefreshing(false);

                    }
                });
    }

    private void setupStatusBar() {
        initScreenWidth();
    }


    /**
     * Last visible adapter index, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    private int lastVisiblePosition;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // A page is requested only when scrolling settles with the last row visible: with 20 rows,
        // a last visible index of 19 gives 19 + 1 == 20. hasMore must be true and no page may be
        // in flight.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 判断是否到了最下面,触发加载更多的回调
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == adapter.getItemCount() && hasMore && !loadingMore) {
                initScreenWidth();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };
    /**
     * Binds rows straight from the activity's entities list, so any change to that list needs a
     * notify call on this adapter.
     */
    class ContributeAdapter extends RecyclerView.Adapter<ContributeAdapter.ContributeViewHolder> {
        private MyIncomeActivity.OnItemClickListener clickListener;
        public void setOnItemClickListener(MyIncomeActivity.OnItemClickListener listener) {
            this.clickListener = listener;
        }
        @Override
        public void onBindViewHolder(ContributeViewHolder holder, int position) {
            ContributeTopEntity entity = entities.get(position);

            if (entity != null) {
                BaseMccUser user = entity.getUser();
                // The first three positions show a medal drawable and no text; from index 3 on the
                // text is position + 1, so index 3 reads "4". The background is cleared with 0
                // because a recycled holder may still carry a medal.
                if (position > 2) {
                    holder.rank.setText("" + (position + 1));
                    holder.rank.setBackgroundResource(0);
                } else {
                    holder.rank.setText("");
                    switch (position) {
                        case 0:
                            holder.rank.setBackgroundResource(R.drawable.ic_top_1);
                            break;
                        case 1:
                            holder.rank.setBackgroundResource(R.drawable.ic_top_2);
                            break;
                        case 2:
                            holder.rank.setBackgroundResource(R.drawable.ic_top_3);
                            break;
                    }
                }

                // The avatar URL is built from the uid and avatar time with the "/220" suffix. The
                // user returned by getUser is read without a null check.
                String avatarUrl = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(),
                        "/220");
                ImageLoader.getInstance().displayImage(avatarUrl, holder.headImage, avatarOptions);
                // The auth icon is shown for authenticated users and hidden otherwise.
                if (user.isAuth()) {
                    holder.authIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.authIcon.setVisibility(View.GONE);
                }
                holder.nickName.setText(user.getNickname());
                holder.rankNum.setText("" + entity.getPresentcount());

                // Users with no rich level have any pending icon load cancelled and the image
                // cleared, so a recycled holder does not keep another row's icon. An empty icon
                // URL leaves the image as it was.
                if (user.getRichlevel() > 0) {
                    String uri = ImageUrls.getRichLevelIconUrl(user.getRichlevel());
                    if (!TextUtils.isEmpty(uri)) {
                        ImageLoader.getInstance().displayImage(uri, holder.levelIcon, levelOptions);
                    }
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(holder.levelIcon);
                    holder.levelIcon.setImageDrawable(null);
                }
            }
        }

        @Override
        public ContributeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder receives the click listener current at creation time; the list view
            // parent supplies layout parameters without attaching the view.
            return new ContributeViewHolder(LayoutInflater.from(NowTopContributeActivity.this)
                    .inflate(R.layout.item_top_contribute, parent, false), clickListener);
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        class ContributeViewHolder extends RecyclerView.ViewHolder {
            TextView rank;
            TextView nickName;
            TextView rankNum;
            CircleImageView headImage;
            ImageView levelIcon;
            ImageView authIcon;
            LinearLayout itemLayout;
            public ContributeViewHolder(View itemView,final MyIncomeActivity.OnItemClickListener listener) {
                super(itemView);
                rank = (TextView) itemView.findViewById(R.id.rank);
                nickName = (TextView) itemView.findViewById(R.id.nickName);
                rankNum = (TextView) itemView.findViewById(R.id.rankNum);
                headImage = (CircleImageView) itemView.findViewById(R.id.headImage);
                levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
                authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it reflects the row the holder is
                        // bound to then, not the one it was created for.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                });
            }
        }
    }
}
