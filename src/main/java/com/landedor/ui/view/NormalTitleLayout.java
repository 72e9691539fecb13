/*
 * Title bar inflated from layout_normal_titlebar, with a left image and text, a centre title, and
 * a right image, text and radio button. The constructor reads styled attributes to fill or hide
 * each part through the public setters. Clicks go to a ViewClickCallback: left parts as secondary,
 * right parts and a newly checked radio as primary, and the title as tertiary.
 */
package com.landedor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.StyleableAttrs;
import com.landedor.ui.listener.ViewClickCallback;

public class NormalTitleLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView title;
	private TextView leftText;
	private TextView rightText;
	
	private ImageView leftImage;
	private ImageView rightImage;
	private RadioButton rightRadioButton;
	
	private ViewClickCallback listener;
	/**
	 * Read from attribute index 4 before applyRightText runs, so it decides whether right text
	 * goes to the radio button or to the text view.
	 */
	private boolean showRightRadio = false;
	
	public NormalTitleLayout(Context context) {
		this(context,null);
	}
	
	private void initView(Context ctx){
		inflate(ctx, R.layout.layout_normal_titlebar, this);
		leftImage=(ImageView)findViewById(R.id.left_imageview);
		rightImage=(ImageView)findViewById(R.id.right_imageview);
		leftText=(TextView)findViewById(R.id.left_textview);
		rightText=(TextView)findViewById(R.id.right_textview);
		title=(TextView)findViewById(R.id.title_text);
		rightRadioButton=(RadioButton)findViewById(R.id.right_radiobutton);
		bindClickListeners();
	}
	
	/**
	 * The apply methods read attribute indexes 0, 1, 2, 3 and 5 of
	 * StyleableAttrs.NormalTitleLayout; an absent value hides the matching view.
	 */
	private void applyLeftImage(TypedArray a){
		Drawable d=a.getDrawable(0);
		setLeftImageview(d);
	}
	
	private void applyLeftText(TypedArray a){
		String text=a.getString(1);
		setLeftText(text);
	}
	
	private void applyRightImage(TypedArray a){
		Drawable d=a.getDrawable(2);
		setRightImageview(d);
	}
	
	private void applyRightText(TypedArray a){
		String text=a.getString(3);
		setRightText(text);
	}
	
	private void applyTitleText(TypedArray a){
		String text=a.getString(5);
		setTitleText(text);
	}

	public TextView getTitleView()
	{
		return title;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Without a listener, a check is undone at once, so the radio stays unchecked; the
		// resulting false callback does nothing more. With a listener, only the checked state is
		// reported.
		if(listener != null){
			if(isChecked){
				listener.onPrimaryClick(buttonView);
			}
		}else{
			buttonView.setChecked(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while no listener is set.
		if(listener != null){
			switch(v.getId()){
			case R.id.left_imageview: 
			case R.id.left_textview:
				listener.onSecondaryClick(v); break;
			case R.id.right_imageview: 
			case R.id.right_textview:
				listener.onPrimaryClick(v);break;
			case R.id.title_text:
				listener.onTertiaryClick(v);break;
			}
		}
	}


	@SuppressLint("ResourceType")
	public void setLeftImageview(int id) {
		// A positive id shows that image; any other id still makes the view visible and leaves its
		// drawable as it was.
		if(id > 0){
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setImageResource(id);
		}else{
			leftImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void setLeftImageview(Drawable d) {
		if(d != null){
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setImageDrawable(d);
		}else{
			leftImage.setVisibility(View.GONE);
		}
	}

	public void setLeftText(String text) {
		
		if(text != null && !TextUtils.isEmpty(text)){
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(text);
		}else{
			leftText.setVisibility(View.GONE);
		}
	}

	public void setListener(ViewClickCallback l){
		this.listener=l;
	}

	@SuppressLint("ResourceType")
	public void setRightImageview(int id) {
		if(id > 0){
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(id);
		}else{
			rightImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightImageview(Drawable d) {
		if(d != null){
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageDrawable(d);
		}else{
			rightImage.setVisibility(View.GONE);
		}
	}

	public void setRightText(String text) {
		
		if(text != null && !TextUtils.isEmpty(text)){
			// Non-empty text goes to the radio button when showRightRadio is set and to the right
			// text view otherwise; empty or null text hides both.
			if(showRightRadio){
				rightRadioButton.setVisibility(View.VISIBLE);
				rightRadioButton.setText(text);
			}else{
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(text);
			}
		}else{
			rightRadioButton.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
		}
	}

	public void setTitleText(String text) {
		
		if(text != null && !TextUtils.isEmpty(text)){
			title.setVisibility(View.VISIBLE);
			title.setText(text);
		}else{
			title.setVisibility(View.GONE);
		}
	}

	public NormalTitleLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public NormalTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView runs first because the apply methods call setters that use the inflated views;
		// the TypedArray is recycled once every value is applied.
		initView(context);
		TypedArray a =context.obtainStyledAttributes(attrs, StyleableAttrs.NormalTitleLayout);
		
		//默认右边显示文本样式
		showRightRadio = a.getBoolean(4, false);

		applyLeftImage(a);
		applyRightImage(a);
		applyLeftText(a);
		applyRightText(a);
		applyTitleText(a);
		a.recycle();
	}
	
	/**
	 * The radio reports through OnCheckedChangeListener rather than a click listener, so its
	 * events reach onCheckedChanged.
	 */
	private void bindClickListeners(){
		title.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightRadioButton.setOnCheckedChangeListener(this);
		
	}

}
