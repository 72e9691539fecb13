/*
 * Home screen view: it inflates a title bar over a pull-to-refresh XListView whose header is a
 * HomeBannerView and whose rows come from a HomeSucaiAdapter. Construction sizes the title bar
 * around the status bar, pads the list by that height, requests the first page through ApiClient
 * and registers on the default EventBus until unregisterEventBus is called. Refresh and load-more
 * both go through loadSucaiList, whose results reach HomeListCallback along with this layout.
 * EventBus events remove entries from flagList or change their flower data and then hand the list
 * back to the adapter. HomeListScrollListener is given this layout and can reach the private
 * updateScrollOffset through accessUpdateScrollOffset, while setTitleBarVisible slides the bar in
 * or out.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.LiveMainActivity;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.SearchRecommendActivity;
import com.landedor.ui.activity.SucaiListActivity;
import com.landedor.ui.activity.TopActivity;
import com.landedor.ui.adapter.HomeSucaiAdapter;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.MediaEvent;
import com.landedor.ui.event.StringEvent;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.view.HomeBannerView;
import com.landedor.ui.view.xlistview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class HomeFrameLayout extends FrameLayout implements View.OnClickListener,
        XListView.XListViewListener {

    HomeSucaiAdapter adapter;
    /**
     * Starts empty in bindViews. The event handlers edit it and pass it back to the adapter, and
     * onLoadMore reads the list flag of its last entry as the paging cursor.
     */
    List<SucaiFlagInfo> flagList;
    private Context context;
    XListView listView;
    public HomeBannerView bannerView;
    int mainOffset = 0;
    private int listOffset = 0;
    /**
     * Equal to titleBarHeight after initLayout and given to the list so its header logic knows how
     * far the content is pushed down.
     */
    private int headerPadding = 0;
    /**
     * Plain action bar height with no status bar part. updateScrollOffset uses it to clamp each
     * delta and as the threshold for the accumulated offset.
     */
    private int actionBarHeight = 0;
    /**
     * Running scroll total kept by updateScrollOffset. It restarts from the new delta whenever the
     * scroll direction flips.
     */
    private int scrollOffset = 0;
    private TextView titleText;
    /**
     * Action bar height, plus the status bar height on API 21 and up.
     */
    private int titleBarHeight;
    private ImageView searchImage;
    private ImageView topImage;
    /**
     * Starts true because the bar is shown at first. setTitleBarVisible compares against it so
     * repeated calls with the same value start no new animation.
     */
    private boolean titleBarVisible = true;

    /**
     * Static bridge that lets the separate scroll listener call the private updateScrollOffset on
     * a given layout.
     */
    static boolean accessUpdateScrollOffset(HomeFrameLayout layout, int firstVisibleItem, int dy) {
        return layout.updateScrollOffset(firstVisibleItem, dy);
    }

    public HomeFrameLayout(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    /**
     * The order matters. bindViews needs the inflated views, and the list padding reads
     * titleBarHeight, which is still 0 until adjustStatusBarPadding has run.
     */
    private void initLayout() {
        inflate(context, R.layout.activity_home_gexing, this);
        bindViews();
        adjustStatusBarPadding();
        listView.setPadding(0,titleBarHeight,0,0);
        headerPadding = titleBarHeight;
        listView.setHaederPadding(headerPadding);
        // First page request: a null datetime means there is no paging cursor.
        loadSucaiList("1", null);
        registerEventBus();
    }

    /**
     * Example: if action_bar_height resolves to 144 px and the status bar is 72 px, on API 21 and
     * up the bar becomes 216 px tall with 72 px of top padding, so its content keeps 144 px below
     * the status bar. actionBarHeight stays 144, and below API 21 both values stay 144.
     */
    private void adjustStatusBarPadding(){
        titleBarHeight = (int) getResources().getDimension(R.dimen.action_bar_height);
        actionBarHeight = titleBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.home_titlebar_layout);
            int statusBarHeight = getStatusBarHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.height = (int) ((getResources().getDimension(R.dimen.action_bar_height)) + statusBarHeight);
            titleBarHeight = params.height;
            layout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Looks up the resource id of status_bar_height by reflection on com.android.internal.R$dimen
     * and resolves it to pixels. Any failure is caught and printed, and 0 is returned, so the
     * title bar simply gets no extra height.
     */
    private int getStatusBarHeight(){
        int statusBarHeight = 0;
        try {
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            Field field = cls.getField("status_bar_height");
            // The static field holds an int resource id, which is read through its string form.
            int id = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private void bindViews() {
        flagList = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.home_title);
        // The returnhome_img view is reused as the search button, and title_right_img as the
        // ranking button. onClick tells them apart by these ids.
        searchImage = (ImageView) findViewById(R.id.returnhome_img);
        searchImage.setImageResource(R.drawable.home_titlebar_search_img_selector);
        searchImage.setVisibility(View.VISIBLE);
        topImage = (ImageView) findViewById(R.id.title_right_img);
        topImage.setImageResource(R.drawable.home_titlebar_top_img_selector);
        topImage.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.home_listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new HomeSucaiAdapter(context);
        bannerView = new HomeBannerView(context);
        // The banner is a header row, so list positions are shifted by the header count.
        // updateScrollOffset uses getHeaderViewsCount to detect when the header is still showing.
        listView.addHeaderView(bannerView);
        listView.setAdapter(adapter);

        bannerView.findViewById(R.id.home_touxiang_tv).setOnClickListener(this);
        bannerView.findViewById(R.id.home_qianming_tv).setOnClickListener(this);
        bannerView.findViewById(R.id.home_wangming_tv).setOnClickListener(this);
        bannerView.findViewById(R.id.home_biaoqingbao_tv).setOnClickListener(this);
        bannerView.findViewById(R.id.home_video_tv).setOnClickListener(this);
        searchImage.setOnClickListener(this);
        topImage.setOnClickListener(this);

        bannerView.setDataOfBanner(null, "bannerinfo");

        // The listener receives this layout so it can call accessUpdateScrollOffset and
        // setTitleBarVisible.
        listView.setOnScrollListener(new HomeListScrollListener(this));
    }

    /**
     * datetime is the paging cursor: null from initLayout and onRefresh, and the last entry's list
     * flag from onLoadMore. The same value is also given to HomeListCallback together with this
     * layout and context.
     */
    private void loadSucaiList(String pull, String datetime) {
        ApiClient.getInstance().getIndexList(context, null, datetime, new HomeListCallback(this, context, datetime));
    }

    @Override
    public void onClick(View v) {
        // Each banner category button opens SucaiListActivity. Only its sucai_type extra differs,
        // and that extra selects which list the activity shows.
        switch (v.getId()) {
            case R.id.returnhome_img://搜搜
                Intent intent1 = new Intent(context, SearchRecommendActivity.class);
                context.startActivity(intent1);
                break;
            case R.id.title_right_img://排行榜
                Intent intent2 = new Intent(context, TopActivity.class);
                context.startActivity(intent2);
                break;
            case R.id.home_touxiang_tv://头像
                Intent touxiangIntent = new Intent(context, SucaiListActivity.class);
                touxiangIntent.putExtra("sucai_type", "touxiang");
                context.startActivity(touxiangIntent);
                break;
            case R.id.home_qianming_tv://签名
                Intent qianmingIntent = new Intent(context, SucaiListActivity.class);
                qianmingIntent.putExtra("sucai_type", "qianming");
                context.startActivity(qianmingIntent);
                break;
            case R.id.home_wangming_tv://网名
                Intent wangmingIntent = new Intent(context, SucaiListActivity.class);
                wangmingIntent.putExtra("sucai_type", "wangming");
                context.startActivity(wangmingIntent);
                break;
            case R.id.home_biaoqingbao_tv://表情包
                Intent biaoqingIntent = new Intent(context, SucaiListActivity.class);
                biaoqingIntent.putExtra("sucai_type", "biaoqing");
                context.startActivity(biaoqingIntent);
                break;
            case R.id.home_video_tv://视频
                Intent videoIntent = new Intent(context, SucaiListActivity.class);
                videoIntent.putExtra("sucai_type", "smallvideo");
                context.startActivity(videoIntent);
                break;
            // A live entry needs a login. A logged-out user is sent to LoginActivity, and the
            // method returns before LiveMainActivity is started.
            case R.id.home_banner_live_item:
                if (!MyApplication.getInstance().isLoggedIn()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(context, LiveMainActivity.class);
                context.startActivity(intent);
                break;
            default:
        }
    }

    @Override
    public void onRefresh() {
        loadSucaiList("1", null);
    }

    @Override
    public void onLoadMore() {

        // Example: with 20 entries the cursor is the 20th entry's list flag. With a null or empty
        // list the cursor is null, which makes the same request as a refresh.
        loadSucaiList(
                "0",
                (flagList != null && flagList.size() > 0) ? flagList.get(flagList.size() - 1).getListflag() : null);
    }

    /**
     * Does nothing when the list has no rows. Otherwise it scrolls to position 0 (the header) and
     * starts the list's refresh.
     */
    public void scrollToTop() {
        if (listView != null && listView.getCount() > 0) {
            listView.smoothScrollToPosition(0);
            listView.startRefresh();
        }
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Event event) {
        if (event instanceof StringEvent) {
            // A StringEvent carries a sucai id. A matching entry is removed from flagList, and the
            // adapter is given the list again after the removal.
            if (((StringEvent) event).value != null && flagList != null) {
                for (int i = 0; i < flagList.size(); i++) {
                    if (((StringEvent) event).value.equals(flagList.get(i).getContentinfo().getSucaiid())) {
                        flagList.remove(i);
                        adapter.setData(flagList);
                    }
                }
            }
        } else if (event instanceof MediaEvent) {
            // MediaEvent's path, width and height fields are reused here as the sucai id, the
            // isflower flag and the flower count.
            updateFlower(((MediaEvent) event).path, ((MediaEvent) event).width,
                    ((MediaEvent) event).height);
        }
    }

    /**
     * Stops at the first entry whose content sucai id matches. The adapter is refreshed only when
     * a match is found, and a null list or no match changes nothing.
     */
    private void updateFlower(String sucaiId, int isFlower, int flower) {
        if (flagList != null) {
            for (SucaiFlagInfo s : flagList) {
                if (s.getContentinfo().getSucaiid().equals(sucaiId)) {
                    s.getContentinfo().setIsflower(isFlower);
                    s.getContentinfo().setFlower(flower);
                    adapter.setData(flagList);
                    return;
                }
            }
        }
    }

    public void onEvent(MediaEvent event) {
        updateFlower(event.path, event.width, event.height);
    }

    /**
     * Accumulates the scroll delta, clamped to the action bar height; returns true near the
     * top of the list or once the accumulated offset reaches the action bar height upwards.
     */
    private boolean updateScrollOffset(int firstVisibleItem, int dy) {
        // Example with actionBarHeight 144: scrollOffset is 30 and dy is -200. dy is clamped to
        // -144, the signs differ (-1 times 1 is below 0), so scrollOffset becomes -144, reaches
        // the threshold, and the method returns true. A zero dy or a zero offset gives a product
        // of 0, so the delta is simply added.
        if(dy > actionBarHeight) {
            dy = actionBarHeight;
        } else if(dy < -actionBarHeight) {
            dy = -actionBarHeight;
        }
        // A reversed direction discards the old total, so a swipe back only counts its own
        // distance.
        if(Math.signum(dy) * Math.signum(scrollOffset) < 0) {
            scrollOffset = dy;
        } else {
            scrollOffset += dy;
        }
        if (firstVisibleItem < listView.getHeaderViewsCount() || scrollOffset <= -actionBarHeight) {
            return true;
        }
        return false;
    }

    /**
     * Hiding moves the bar up by its bottom edge so it leaves the top completely while fading to 0
     * over 300 ms. Showing returns it to translation 0 and full alpha.
     */
    public void setTitleBarVisible(boolean visible) {
        if(titleBarVisible != visible) {
            titleBarVisible = visible;
            final View menuLayout = findViewById(R.id.home_titlebar_layout);
            if (visible) {
                ViewCompat.animate(menuLayout).translationY(0.0F).alpha(1.0F)
                        .setDuration(300L)
                        .setInterpolator(new DecelerateInterpolator()).start();
            } else {
                ViewCompat.animate(menuLayout).translationY(-menuLayout.getBottom()).alpha(0.0F)
                        .setDuration(300L)
                        .setInterpolator(new DecelerateInterpolator()).start();
            }
        }
    }


}
