/*
 * Draws text with an outline by rendering it twice: a stroke pass in a separate outline color,
 * then the normal fill on top.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.landedor.ui.StyleableAttrs;

public class StrokeTextView extends TextView {
	
	private int normalColor = 0,  pressedColor = 0;
	private int strokeWidth = 2;

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bindClickListener();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The original text colors are saved because the stroke pass replaces them and the fill
		// pass restores them. The outline uses pressedColor while pressed, falling back to
		// normalColor when pressedColor is 0.
		ColorStateList textColor = getTextColors();
	    TextPaint paint = getPaint();
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeJoin(Paint.Join.ROUND);
	    paint.setStrokeMiter(10);
	    setTextColor(isPressed() && pressedColor != 0 ? pressedColor : normalColor);
	    paint.setStrokeWidth(strokeWidth);
	    super.onDraw(canvas);
	    paint.setStyle(Paint.Style.FILL);
	    setTextColor(textColor);
	    super.onDraw(canvas);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Redraws on click only when the two outline colors differ.
			if(normalColor != pressedColor) {
				invalidate();
			}
		}
	};
	
	private void bindClickListener() {
		setOnClickListener(clickListener);
	}

	public StrokeTextView(Context context, AttributeSet attr) {
		super(context, attr);
		// Attribute indexes 0, 1 and 2 are normal color, pressed color and stroke width in pixels;
		// unset ones keep 0, 0 and 2. The other constructors keep these defaults.
		TypedArray a = context.obtainStyledAttributes(attr, StyleableAttrs.StrokeTextView);
		normalColor = a.getColor(0, normalColor);
		pressedColor = a.getColor(1, pressedColor);
		strokeWidth = a.getDimensionPixelSize(2, strokeWidth);
		a.recycle();
		bindClickListener();
	}
	
	public StrokeTextView(Context context) {
		super(context);
		bindClickListener();
	}
}
