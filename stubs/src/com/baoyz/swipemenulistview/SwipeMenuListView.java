/*
 * Wraps each adapter view in a row that lays out the creator's menu just past its right edge, then
 * scrolls that row by a horizontal drag past the touch slop, clamped between zero and the menu
 * width; on release it opens past half the width, else closes. Touching another row closes the
 * open one, so at most one stays open.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;
import android.database.DataSetObserver;

/**
 * Stand-in for the swipe menu list library (not served; the app used a copy that also had the
 * pull flags of its XListView): a small working replacement. Each row gets the menu that the
 * creator fills; swiping a row to the left shows the menu, a tap on a menu item calls the
 * listener with the row's position (headers not counted) and closes the row. Like the pull list,
 * it holds one header row, so item click positions count it.
 */
public class SwipeMenuListView extends ListView {

	/** Called when an item of a row's menu is tapped (the library's obfuscated name b_2). */
	public interface b_2 {
		void a(int position, e menu, int index);
	}

	private g menuCreator;
	private b_2 menuItemClickListener;
	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;

	private final int touchSlop;
	private float downX;
	private float downY;
	private int startScroll;
	private boolean swiping;
	private SwipeRow touchedRow;
	private SwipeRow openRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public void setMenuCreator(g menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(b_2 listener) {
		this.menuItemClickListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnable = enable;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private SwipeRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		return dx > touchSlop && dx > dy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				touchedRow = rowAt(downX, downY);
				if (openRow != null && openRow != touchedRow) {
					openRow.close();
					openRow = null;
				}
				startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchedRow != null && touchedRow.menuWidth() > 0 && isHorizontalDrag(ev)) {
					swiping = true;
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!swiping && touchedRow != null && touchedRow.menuWidth() > 0 && isHorizontalDrag(ev)) {
					swiping = true;
					cancelSuper(ev);
				}
				if (swiping) {
					int scroll = startScroll + (int) (downX - ev.getX());
					touchedRow.scrollTo(Math.max(0, Math.min(scroll, touchedRow.menuWidth())), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					if (touchedRow.getScrollX() > touchedRow.menuWidth() / 2) {
						touchedRow.open();
						openRow = touchedRow;
					} else {
						touchedRow.close();
					}
					cancelSuper(ev);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelSuper(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/** One row: the adapter's view, with its menu laid out to its right. */
	private class SwipeRow extends ViewGroup {
		View content;
		final LinearLayout menuView;
		final e menu;
		int position;

		SwipeRow(Context context, View content, e menu) {
			super(context);
			this.menu = menu;
			this.content = content;
			addView(content);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				h item = menu.items.get(i);
				TextView itemView = new TextView(context);
				itemView.setGravity(Gravity.CENTER);
				itemView.setText(item.title);
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				itemView.setTextColor(item.titleColor);
				if (item.background != null) {
					itemView.setBackground(item.background);
				}
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						openRow = null;
						if (menuItemClickListener != null) {
							menuItemClickListener.a(position, SwipeRow.this.menu, index);
						}
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContent(View view) {
			if (view != content) {
				removeView(content);
				content = view;
				addView(content, 0);
			}
		}

		int menuWidth() {
			return menuView.getMeasuredWidth();
		}

		/**
		 * Opening and closing snap into place with scrollTo, unlike the published library, whose
		 * rows slide there with an animated scroller.
		 */
		void open() {
			scrollTo(menuWidth(), 0);
		}

		void close() {
			scrollTo(0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			int heightSpec = (lp != null && lp.height > 0)
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
		}
	}

	/** Wraps each of the adapter's views in a row with its menu. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
				row.close();
				row.setContent(adapter.getView(position, row.content, parent));
			} else {
				e menu = new e();
				if (menuCreator != null) {
					menuCreator.a(menu);
				}
				row = new SwipeRow(getContext(), adapter.getView(position, null, parent), menu);
				row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
