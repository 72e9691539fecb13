/*
 * GLSurfaceView that ignores the measure specs from its parent. It always reports the screen width
 * and height that ScreenUtils gives as its size.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import shouji.gexing.framework.utils.ScreenUtils;

public class FixedSizeGLSurfaceView extends GLSurfaceView {

	public FixedSizeGLSurfaceView(Context context) {
		super(context);
	}

	public FixedSizeGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension( ScreenUtils.getInstance(getContext()).getScreenWidth(),
				ScreenUtils.getInstance(getContext()).getScreenHeight());
	}
}
