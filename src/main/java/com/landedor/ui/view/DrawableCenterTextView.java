/*
 * TextView that centres its text together with its left compound drawable. It shifts the canvas
 * before the normal drawing.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}
	
	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrawableCenterTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable drawable = drawables != null ? drawables[0]
				: null;
		if (drawable != null) {
			float textLen = getPaint().measureText(getText().toString());
			int drawablePadding = getCompoundDrawablePadding();
			float width = textLen + drawable.getIntrinsicWidth()
					+ drawablePadding;
			// The shift is half the leftover width. For example, a 300 px view with 100 px of
			// text, a 40 px icon and 10 px padding gives 150, so the shift is 75. The text is
			// measured as one line.
			canvas.translate((getWidth() - width) / 2, 0);
		}
		super.onDraw(canvas);
	}
}
