/*
 * Adds load-more to SwipeRefreshLayout for an AbsListView passed to setViewGroup. Touch events
 * record where a drag starts and last moved; on release, and on each list scroll callback, a load
 * fires when the last item is visible, no load is running and the finger moved up by at least the
 * touch slop. triggerLoad shows the footer and calls the listener, and the caller must later call
 * setLoading(false) to hide it and allow the next load.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 内嵌了ListView的SwipeRefreshLayout
 */
public class SwipeRefreshLayoutExt extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private View footerView;
	private boolean loading = false;
	
	private View listView;
	
	private int touchDownY;
	private int touchMoveY;
	private int touchSlop;
	
	public interface OnLoadListener {
		
		public void onLoad();
	}

	private OnLoadListener loadListener;

    public SwipeRefreshLayoutExt(Context context, AttributeSet attr) {
        super(context, attr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }
    
    public SwipeRefreshLayoutExt(Context context) {
		super(context);
	}
    
    /**
     * 列表未滚动到顶部时返回true，此时不触发下拉刷新
     */
    @Override
    public boolean canChildScrollUp() {
        // Refresh is blocked while the first row is not item 0 or sits partly above the top
        // padding; an empty list allows it.
        if (listView != null && listView instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) listView;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
        } else {
            return super.canChildScrollUp();
        }
    }
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownY = (int) event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            touchMoveY = (int) event.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            if(isLoadMoreReady()){
                triggerLoad();
            }
            break;
        default:
            break;
        }
        // Events always continue to the superclass, so refresh gestures and list scrolling still
        // work alongside the tracking.
        return super.dispatchTouchEvent(event);
    }
    
    
    /**
     * 判断是否可以加载更多，条件是滑到底部，且不是正在加载，且往上拉的距离大于最小滑动距离
     */
    private boolean isLoadMoreReady() {
        return isListAtBottom() && !loading && isDragDistanceEnough();
    }
    
    /**
     * 判断列表是否到底部
     */
    private boolean isListAtBottom() {
        AbsListView absList = listView instanceof AbsListView ? (AbsListView) listView : null;
        if (absList != null && absList.getAdapter() != null) {
            return absList.getLastVisiblePosition() == absList.getAdapter().getCount() - 1;
        }
        return false;
    }

    
    /**
     * 往上拉的距离达到最小刷新距离
     */
    private boolean isDragDistanceEnough() {
        // An upward drag is positive: down at 800 and last move at 760 gives 40, which passes with
        // a touch slop of 24.
        return touchDownY - touchMoveY >= touchSlop;
    }
    
    private void triggerLoad() {
        if (loadListener != null) {
            // loading is set before onLoad, so scroll callbacks during the load cannot start a
            // second one.
            setLoading(true);
            loadListener.onLoad();
        }
    }
	
    public void setFooterView(View v) {
        this.footerView = v;
    }
    
    /**
     * 设置加载状态
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            // footerView must be set with setFooterView before any load is triggered or setLoading
            // is called.
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
            // With both positions reset, the drag distance reads 0 until new touch events arrive.
            touchDownY = 0;
            touchMoveY = 0;
        }
    }
	
	public void setViewGroup(View v) {
		listView = v;
	}
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    
	    // Takes effect only if this layout is registered as the list's OnScrollListener; it reuses
	    // the last recorded touch values.
	    if(isLoadMoreReady()){
            triggerLoad();
        }
	}
	
	public void setOnLoadListener(OnLoadListener listener) {
		this.loadListener = listener;
	}
}
