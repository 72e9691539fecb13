/*
 * Cuts its text to a line limit and ends the last visible line with an ellipsis suffix.
 * setFullText and setMaxLine store the whole text or the limit and show the text in full again.
 * The next onLayout measures the laid-out lines, shortens the text and sets the shorter string,
 * which triggers another layout. The whole text stays in fullText for getFullText. All four
 * synchronized methods share the view's lock.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class CollapsibleTextView extends AppCompatTextView {

	public CollapsibleTextView(Context context) {
		this(context, null);
	}
	
	public synchronized String getFullText() {
		return fullText;
	}
	
	private String ellipsisText = " ...全部";
	/**
	 * Line limit. The large default leaves most text uncut until setMaxLine lowers it, and zero or
	 * less turns cutting off.
	 */
	private int maxLines = 20000;

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		ViewGroup vg = (ViewGroup) getParent();
		vg.getLayoutParams();
		if (!TextUtils.isEmpty(fullText) && getLineCount() > maxLines && maxLines > 0) {
			System.out.println("----------    " + left);
			startIndex = 0;
			TextPaint paint = getPaint();
			// Offsets of the last allowed line (index maxLines - 1). endIndex is then pulled back
			// one character before the width fitting.
			startIndex = getLayout().getLineStart(maxLines - 1);
			endIndex = getLayout().getLineEnd(maxLines - 1);
			
			if (endIndex > 0)
				--endIndex;
			// Inner width of the parent. For example, 400 px with 16 px padding on each side gives
			// 368, which the line slice plus the ellipsis plus this view's padding must fit.
			int width =  vg.getMeasuredWidth() - vg.getPaddingLeft() - vg.getPaddingRight();
			// shorten the last visible line until it fits together with the ellipsis
			while(fullText.length() > endIndex && endIndex > startIndex && paint.measureText(fullText.substring(startIndex, endIndex)) + paint.measureText(ellipsisText) + getPaddingLeft() + getPaddingRight() > width) {
				--endIndex;
			}
			
			// The first two cuts are posted to run after this layout pass. Any later cut is
			// applied at once.
			if (retryCount < 2) {
				++retryCount;
				
				post(new Runnable(){
					@Override
					public void run() {
						if (fullText.length() > endIndex) {
							setText(fullText.subSequence(0, endIndex)
									+ ellipsisText);
							requestLayout();
							invalidate();
						}
					}
				});
			} else {
				if (fullText.length() > endIndex) {
					setText(fullText.subSequence(0, endIndex)
							+ ellipsisText);
					requestLayout();
					invalidate();
				}
			}
		}
	}

	private int startIndex;
	private int endIndex;
	private int retryCount = 0;
	
	private String fullText = getText() == null ? null :  getText().toString();

	public synchronized void setFullText(String text) {
		this.fullText = text != null ? text : "";
		setText(this.fullText);
	}
	
	public synchronized void setMaxLine(int maxLine) {
		maxLines = maxLine;
		setText(this.fullText);
		
	}
	
	public CollapsibleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

}
