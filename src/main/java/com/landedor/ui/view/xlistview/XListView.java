/*
 * Adds pull-to-refresh and load-more to a ListView using two TextView rows whose layout height is
 * changed directly. onTouchEvent turns vertical finger movement at the top of the list into header
 * height and, on release, either starts a refresh or collapses the header. onScroll starts
 * load-more when a user scroll reaches the last row. The refreshing and loadingMore flags stop
 * repeated callbacks until the owner calls stopRefresh or stopLoadMore. The view installs itself
 * as its own scroll listener and forwards events to any listener the caller sets.
 */
package com.landedor.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.ui.R;

/**
 * ListView with pull-down refresh and load-more at the end. A header row grows while the list is
 * pulled down at its top; releasing it past the threshold calls onRefresh. A footer row, shown
 * while load-more is enabled, calls onLoadMore when it is clicked or scrolled into view by the
 * user. The owner ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Only half of the finger travel becomes header height: a 120 px drag grows the header by 60
     * px.
     */
    private static final float DRAG_RATE = 0.5f;

    private XListViewListener listener;
    private OnScrollListener scrollListener;
    private TextView headerView;
    private TextView footerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    /**
     * While true, pulling is ignored and load-more cannot start.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private int headerPadding = 0;
    private int headerHeight = 0;
    /**
     * 60 dp: the height the header must reach to trigger a refresh and the height it keeps while
     * refreshing; the footer uses two thirds of it.
     */
    private int refreshHeight;
    /**
     * -1 means no gesture start is recorded; it is reset when a gesture ends.
     */
    private float lastY = -1;
    /**
     * Last state reported by the list, read by onScroll to tell user scrolls from layout passes.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header starts at zero height and is not selectable.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // Calls super because this class overrides setOnScrollListener to store the caller's
        // listener instead.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses a header that is currently pulled out; the refreshing flag is left
            // unchanged.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // A list row is laid out even when GONE, so a disabled footer gets no height instead.
        android.view.ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        // With refreshHeight at 60 dp the footer is 40 dp tall.
        lp.height = enable ? refreshHeight * 2 / 3 : 0;
        footerView.setLayoutParams(lp);
        if (!enable) {
            loadingMore = false;
        }
        // Resets the hint text, including a loading text left from a load in progress.
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    /** Top offset of the list content (e.g. under an overlaid title bar); a pull starts only below it. */
    public void setHaederPadding(int padding) {
        headerPadding = padding;
    }

    /** Shows the refreshing header and calls onRefresh, as a pull past the threshold does. */
    public void startRefresh() {
        if (!pullRefreshEnable || refreshing) {
            return;
        }
        refreshing = true;
        // The header stays at the threshold height until stopRefresh.
        setHeaderHeight(refreshHeight);
        headerView.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // refreshing is cleared first so setHeaderHeight puts back the normal hint.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        // Load-more never starts while a refresh runs.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights from upward drags are clamped to 0.
        headerHeight = Math.max(0, height);
        android.view.ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = headerHeight;
        headerView.setLayoutParams(lp);
        // During a refresh the loading text stays; otherwise the hint follows the height, e.g.
        // with refreshHeight 120 px, 130 px shows "ready" and 80 px shows "normal".
        if (!refreshing) {
            headerView.setText(headerHeight >= refreshHeight ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
    }

    private boolean isAtTop() {
        // At top means the first adapter position is visible and the first child's top is at or
        // below the smaller of headerPadding and the view's top padding; an empty list counts as
        // at top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= Math.min(headerPadding, getPaddingTop()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture starts, in screen coordinates.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no DOWN was seen, this move only sets the start point, giving a delta of 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // headerHeight > 0 lets an upward drag shrink a header that has already been
                // pulled out.
                if (pullRefreshEnable && !refreshing && isAtTop() && (deltaY > 0 || headerHeight > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY * DRAG_RATE));
                    // Keeps the header row in view while it grows.
                    setSelection(0);
                }
                break;
            // Covers UP, CANCEL and every other action: the gesture ends and the pulled header is
            // settled.
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && headerHeight > 0) {
                    // At or past the threshold the release starts a refresh; below it the header
                    // collapses.
                    if (headerHeight >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event always goes on to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener instead of replacing this view as the list's listener.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads more: a layout pass (a page that fits the screen) would
        // otherwise ask again after every page.
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            // The caller's listener is called after this view's own handling.
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
