/*
 * Shows a paged list of users for the material passed in the "sucai_info" extra. onCreate calls
 * setupStatusBar to bind the views and the title's back button. It then calls initScreenWidth,
 * which wires pull-to-refresh, the adapter, a divider decoration and a scroll listener, and loads
 * the first page. loadFlowers is the single request path: a null flag fetches a first page that
 * replaces the adapter's rows, and a non-null flag (the last row's list flag) appends the next
 * page. The loading field blocks a second load-more until dismissLoading of the current one clears
 * it.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FlowerUserAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.FlowerFlagUser;
import com.landedor.ui.model.FlowerList;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.view.NormalTitleLayout;

import java.util.List;

import org.json.JSONException;

public class FlowerListActivity extends BaseActivity implements View.OnClickListener {

    //刷新控件
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FlowerUserAdapter adapter;
    /**
     * Supplies the type and id for every request, so it must be read before the first loadFlowers
     * call.
     */
    private SucaiInfo sucaiInfo;
    //是否加载更多中
    private boolean loading = false;

    private LinearLayoutManager layoutManager;

    /**
     * Draws a line under each visible row. It is coloured from a fixed left offset onward and
     * white before that offset, except under the last visible child, where the coloured line
     * starts at x = 0.
     */
    private static class LineItemDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint;

        public LineItemDecoration() {
            dividerPaint = new Paint();
        }

        private void drawDividers(Canvas c, RecyclerView parent) {
            final int count = parent.getChildCount();
            final Context context = parent.getContext();
            final Resources resources = context.getResources();

            // Pixel x where the coloured part of each divider begins: the sum of three dimension
            // resources, truncated to int.
            final int dividerLeftOffset = (int) (resources.getDimension(R.dimen.sucai_item_qian_ming_padding_left)
                    + resources.getDimension(R.dimen.sucai_list_item_profile_height)
                    + resources.getDimension(R.dimen.sucai_list_item_profile_margin_right));

            int left = dividerLeftOffset;
            for (int i = 0; i < count; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                left = child.getLeft() + params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                // The line's y is just below the child's bottom margin, inside the gap that
                // getItemOffsets reserves.
                final int top = child.getBottom() + params.bottomMargin;
                // The colour is reset on every pass because the non-last branch leaves the paint
                // white.
                dividerPaint.setColor(ContextCompat.getColor(context, R.color.line_color));
                if (i == count - 1) {
                    left = 0;
                    c.drawLine(left, top, right, top, dividerPaint);
                } else {
                    c.drawLine(dividerLeftOffset, top, right, top, dividerPaint);
                    dividerPaint.setColor(ContextCompat.getColor(context, R.color.white));
                    c.drawLine(0, top, dividerLeftOffset, top, dividerPaint);
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves one pixel below every item, giving the divider drawn in onDraw room between
            // rows.
            outRect.set(0, 0, 0, 1);
        }


    }

    /**
     * Relies on setupStatusBar having already found refreshLayout and recyclerView. Its last step
     * loads the first page.
     */
    private void initScreenWidth() {
        sucaiInfo = (SucaiInfo) getIntent().getSerializableExtra("sucai_info");

        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFlowers(null);
            }
        });

        layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FlowerUserAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new LineItemDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only when scrolling stops with the last adapter item visible and
                // the first visible item not at position 0, so a list that fits on one screen
                // never pages. With 20 items and the last visible at 19, 19 + 1 == 20 calls
                // loadMore if the first visible item is, say, 12.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                //滑动停止的时候再加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //RecyclerView的position是从0开始计数的
                    if (lastVisibleItemPosition + 1 == recyclerView.getAdapter().getItemCount()) {
                        if (firstVisibleItem != 0) {
                            loadMore();
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        loadFlowers(null);
    }

    private void setupStatusBar() {
        refreshLayout = findViewById(R.id.srl_flower);
        recyclerView = findViewById(R.id.rv_flower);

        final NormalTitleLayout titleLayout = findViewById(R.id.title);
        titleLayout.setListener(new TitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
    }

    /**
     * The footer is shown and loading is set before the request; loadFlowers' callbacks undo both.
     * The cursor for the next page is the list flag of the current last user.
     */
    private void loadMore() {
        if (!loading) {
            loading = true;
            adapter.setShowFooter(true);
            adapter.notifyDataSetChanged();
            List<FlowerFlagUser> flowerUserList = adapter.getFlowerUsers();
            String flag = flowerUserList.get(flowerUserList.size() - 1).getListflag();
            loadFlowers(flag);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the returnhome_img id finishes the activity; any other id is ignored.
        if (v.getId() == R.id.returnhome_img) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_list);
        setStatusBarColor2(R.color.action_bar_bg);
        // setupStatusBar must run before initScreenWidth, which uses the views it finds.
        setupStatusBar();
        initScreenWidth();
    }

    /**
     * The callback captures flag, so dismissLoading and handleData can tell a first-page request
     * from a page request.
     */
    private void loadFlowers(String flag) {
        ApiClient.getInstance().getFlowerList(currentActivity, sucaiInfo.getType(), sucaiInfo.getSucaiid(),
                flag, new JsonResponseListener<FlowerList>(currentActivity) {
                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        // A first-page request stops the refresh spinner. A page request clears
                        // loading so that the next idle scroll can page again.
                        if (flag == null) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            loading = false;
                        }
                    }

                    @Override
                    public void handleData(FlowerList decoration) throws JSONException {
                        // A page request hides the footer and keeps the existing rows. A
                        // first-page request clears them, so a null or empty refresh response
                        // leaves an empty list.
                        if (flag != null) {
                            adapter.setShowFooter(false);
                        } else {
                            adapter.getFlowerUsers().clear();
                        }

                        if (decoration != null && decoration.getFlowerlist() != null) {
                            adapter.getFlowerUsers().addAll(decoration.getFlowerlist());
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
