/*
 * SurfaceView with a fixed measured size equal to the screen.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import shouji.gexing.framework.utils.ScreenUtils;

public class FixedSizeSurfaceView extends SurfaceView {

	public FixedSizeSurfaceView(Context context) {
		super(context);
	}

	public FixedSizeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedSizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width and height specs are ignored. The size comes from ScreenUtils for this view's
		// context, so the surface fills the screen even if its parent offers less room.
		setMeasuredDimension( ScreenUtils.getInstance(getContext()).getScreenWidth(),
				ScreenUtils.getInstance(getContext()).getScreenHeight());
	}
}
