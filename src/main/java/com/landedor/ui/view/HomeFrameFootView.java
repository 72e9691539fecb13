/*
 * Footer view inflated from home_frame_foot_view with one image and one text, changed only through
 * setters for the image's visibility and the text.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;

public class HomeFrameFootView extends FrameLayout {

	private ImageView imageView;
	private TextView textView;
	
	public HomeFrameFootView(Context context,int type){
		super(context);
		inflateView(context);
	}
	
	private void inflateView(Context context) {
		View.inflate(context, R.layout.home_frame_foot_view, this);
		bindViews();
	}

	public void setImageVisi(int visibility){
		imageView.setVisibility(visibility);
	}
	
	public void setTextVal(String textVal){
		textView.setText(textVal);
	}
	
	/**
	 * The setters rely on these lookups, which the constructor runs right after inflating the
	 * layout.
	 */
	private void bindViews(){
		imageView = (ImageView) findViewById(R.id.imageview);
		textView = (TextView) findViewById(R.id.textview);
	}
	
}
