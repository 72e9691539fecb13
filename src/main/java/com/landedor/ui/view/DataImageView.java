/*
 * ImageView that also holds a Bitmap and an absolute file path as plain fields. Its setters only
 * store these values and do not change the displayed image, so callers must set the image
 * separately and keep the fields in step.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DataImageView extends ImageView {

	private Bitmap bitmap;
	private String absolutePath;

	public DataImageView(Context context) {
		this(context, null);
	}
	
	public String getAbsolutePath() {
		return absolutePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public DataImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DataImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
