/*
 * RelativeLayout that finds single short taps and reports each one to an OnFlyHeartListener. It
 * keeps copies of the latest DOWN and UP events. On UP it checks the distance and time against the
 * system tap limits.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class FlyHeartLayout extends RelativeLayout {

	private OnFlyHeartListener listener = null;
	private int touchSlopSquare;
	private MotionEvent downEvent;
	private MotionEvent upEvent;
	private int tapTimeout;

	public FlyHeartLayout(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		ViewConfiguration.get(context).getScaledDoubleTapSlop();
		int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Stored squared so it can be compared with the squared move distance without a square
		// root. For example, a slop of 8 px gives 64.
		touchSlopSquare = touchSlop * touchSlop;
		
		ViewConfiguration.getDoubleTapTimeout();

		tapTimeout = ViewConfiguration.getTapTimeout();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (downEvent != null) {
				downEvent.recycle();
			}
			// A copy is kept because the framework reuses the event object after dispatch. The
			// previous copy is recycled first.
			downEvent = MotionEvent.obtain(event);
			break;
		case MotionEvent.ACTION_UP:
			if (upEvent != null) {
				upEvent.recycle();
			}
			upEvent = MotionEvent.obtain(event);
			{
				// only a short tap within the touch slop counts
				int deltaX = (int) (event.getX() - downEvent.getX());
	        	int deltaY = (int) (event.getY() - downEvent.getY());
	        	// For example, a move of 5 px by 5 px gives 50, which is under a squared slop of
	        	// 64.
	        	int distance = (deltaX * deltaX) + (deltaY * deltaY);
	        	int slop = touchSlopSquare;
	        	
	        	if (distance < slop && (event.getEventTime() - downEvent.getEventTime()) < tapTimeout) {
					if (listener != null) {
						listener.onFlyHeart(event);
					}
	        	}
			}
			break;
		}
		 super.onTouchEvent(event);
		 // Returning true even for DOWN keeps this layout receiving the rest of the gesture,
		 // including the UP that triggers the check.
		 return true;
	}
	
	public void setOnFlyHeartListener(OnFlyHeartListener listener) {
		this.listener = listener;
	}

	public FlyHeartLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlyHeartLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public static interface OnFlyHeartListener {
		public void onFlyHeart(MotionEvent event);
	}
}
