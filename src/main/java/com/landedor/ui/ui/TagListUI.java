/*
 * Custom FrameLayout that inflates a tag layout and shows tags in a horizontal RecyclerView backed
 * by TagListAdapter; every constructor runs init(), and setTags hands the tag array and selection
 * listener straight to that adapter.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.TagListAdapter;

public class TagListUI extends FrameLayout implements View.OnClickListener {

	private RecyclerView recyclerView;
	private Context context;
	private TagListAdapter adapter;

	public TagListUI(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init();
	}

	@Override
	public void onClick(View v) {
	}
	
	private void bindListeners() {
		// The more image is bound to onClick, whose body is empty, so taps on it have no effect.
		findViewById(R.id.tag_moreImg).setOnClickListener(this);
	}
	
	/**
	 * Set the tag list
	 */
	public void setTags(String[] tags, TagListAdapter.OnTagSelectedListener li) {
		adapter.setTags(tags, li);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
	}
	
	private void init() {
		// Inflating into this view must come first, because the RecyclerView and more-image
		// lookups below search that layout.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_taglist_ui, this);
		
		context = getContext();
		recyclerView = (RecyclerView) findViewById(R.id.tag_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new TagListAdapter(context);
		recyclerView.setAdapter(adapter);
		
		bindListeners();
	}

	public TagListUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public TagListUI(Context context) {
		super(context);
		
		init();
	}
}
