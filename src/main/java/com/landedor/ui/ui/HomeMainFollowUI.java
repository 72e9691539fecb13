/*
 * Followed-users feed view: it inflates a title bar over a SwipeRefreshLayout-wrapped RecyclerView
 * backed by FeedAdapter. Construction sizes the title bar for the status bar, binds the views and
 * listeners, requests the first page and registers on the default EventBus. The view unregisters
 * on detach and re-registers on attach. FollowRefreshListener, FollowScrollListener and
 * FollowListCallback are each created with this view. EventBus events are forwarded to the
 * adapter, which removes items, updates flower data or updates user relations.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.os.Build;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.MediaEvent;
import com.landedor.ui.event.StringEvent;
import com.landedor.ui.event.UserEvent;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.api.ApiClient;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import shouji.gexing.framework.utils.ScreenUtils;

public class HomeMainFollowUI extends FrameLayout {
    private Context context;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FeedAdapter adapter;
    private TextView titleText;
    private ViewGroup titleBar;

    /**
     * Paging cursor sent to getFollowFeed. A pull load replaces it with the first adapter item's
     * list flag, and other loads send whatever value it already holds.
     */
    String lastFlag;
    int pendingCount;
    int actionBarHeight;
    private int headerPadding;
    /**
     * Sent as the feed direction on every request. Nothing in this class changes it from "up".
     */
    String loadDirection = "up";
    /**
     * Given to adapter.setLoading on each load that is not a pull.
     */
    boolean hasMore = false;
    TextView updateStatusText;
    ImageView noFollowImage;

    boolean canLoadMore = true;
    boolean isToTop = false;

    private int initialHeaderHeight  = 0;

    public HomeMainFollowUI(Context context) {
        super(context);
        init(context);
    }

    public HomeMainFollowUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeMainFollowUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setIs2Top(boolean is2Top) {
        this.isToTop = is2Top;
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_home_main_follow_ui, this);

        actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        // adjustHeaderHeight must run before bindViews, because bindViews pads the RecyclerView
        // with headerPadding, which would otherwise still be 0.
        adjustHeaderHeight();
        bindViews();
        // Needs the adapter from bindViews. Registration on the default bus follows; it is
        // released on detach and restored on attach.
        loadFollowList(false);
        EventBus.getDefault().register(this);

    }

    /**
     * Each event subclass goes to its matching adapter update, and other Event types are ignored.
     */
    public void onEvent(Event event) {
        if (event instanceof StringEvent) {
            adapter.removeItem((StringEvent) event);
        }
        if (event instanceof MediaEvent) {
            adapter.updateFlower((MediaEvent) event);
        }
        if (event instanceof UserEvent) {
            adapter.updateRelation((UserEvent) event);
        }
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(context.getString(R.string.follow));
        updateStatusText = (TextView) findViewById(R.id.update_status_textview);
        noFollowImage = (ImageView) findViewById(R.id.no_follow_imageview);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefresh.setColorSchemeResources(R.color.action_bar_bg);
        // The spinner starts at actionBarHeight minus 30 dp and rests at twice actionBarHeight
        // minus 30 dp. Example: with 144 px and 30 dp equal to 90 px, it starts at 54 px and rests
        // at 198 px. This uses the height without the status bar part.
        swipeRefresh.setProgressViewOffset(true, actionBarHeight - ScreenUtils.getInstance(context).dpToPx(30.0F),
                actionBarHeight * 2 - ScreenUtils.getInstance(context).dpToPx(30.0F));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // On API 21 and up headerPadding already includes the status bar, so the feed starts below
        // the whole title bar.
        recyclerView.setPadding(0,headerPadding,0,0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = getStatusBarHeight();
            // The status text's parent frame is pushed down by the status bar height on API 21 and
            // up. If the lookup fails the height is 0, so the frame gets no padding.
            FrameLayout layout = (FrameLayout) updateStatusText.getParent();
            layout.setPadding(0, statusBarHeight, 0, 0);
        }
        layoutManager = new LinearLayoutManager(context);
        adapter = new FeedAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        setListeners();
    }

    private void setListeners() {
        swipeRefresh.setOnRefreshListener(new FollowRefreshListener(this));

        recyclerView.addOnScrollListener(new FollowScrollListener(this));
    }

    /**
     * Keeps no visibility state, so every call starts a new 300 ms animation, even when the bar is
     * already in that position.
     */
    public void animateTitleBar(boolean visible) {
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered this view, and greenrobot EventBus throws when the same
        // subscriber registers twice, so the first attach must skip registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * A pull load takes the first adapter item as the cursor, and the cast expects that item to be
     * a SucaiFlagInfo. An empty adapter keeps the previous lastFlag, which is null at first. A
     * non-pull load only updates the adapter's loading state before the request.
     */
    public void loadFollowList(final boolean pull) {
        if (!pull) {
            adapter.setLoading(hasMore);
        } else {
            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                lastFlag = ((SucaiFlagInfo) adapter.getItems().get(0)).getListflag();
            }
        }

        ApiClient.getInstance().getFollowFeed(context, loadDirection, lastFlag, new FollowListCallback(this, context, pull));
    }

    /**
     * Example: with action_bar_height at 144 px and a 72 px status bar, API 21 and up gives a
     * title bar 216 px tall with 72 px top padding and a headerPadding of 216. Below API 21
     * headerPadding stays 144.
     */
    private void adjustHeaderHeight(){
        headerPadding = (int) getResources().getDimension(R.dimen.action_bar_height);
        initialHeaderHeight = headerPadding;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleBar = (ViewGroup) findViewById(R.id.home_titlebar_layout);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            params.height = (int) ((getResources().getDimension(R.dimen.action_bar_height)) + statusBarHeight);
            headerPadding = params.height;
            titleBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Same reflective lookup as in HomeFrameLayout. Any failure is printed, and 0 is returned,
     * leaving the layout without status bar padding.
     */
    private int getStatusBarHeight(){
        int statusBarHeight = 0;
        try {
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            Field field = cls.getField("status_bar_height");
            int id = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * false is ignored and does not clear isToTop. true sets the flag, shows the spinner and
     * starts a pull load.
     */
    public void refreshFromTop(boolean is2Top) {
        if(is2Top){
            this.isToTop = is2Top;
            swipeRefresh.setRefreshing(true);
            loadFollowList(true);
        }
    }
}
