/*
 * Shows a ranking list in a TopListUI and lets three radio buttons switch its rank type between 0,
 * 1 and 2. initScreenWidth binds the buttons and adds the list view to its container;
 * setupStatusBar must run after it, since it attaches the check listeners to those buttons.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.ui.TopListUI;

public class TopActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TopListUI topListUI;

	private FrameLayout contentContainer;

	private RadioButton flowerTopRb;

	private RadioButton fansTopRb;
	
	private RadioButton richTopRb;

	private void initScreenWidth() {
		flowerTopRb = (RadioButton) findViewById(R.id.flower_top_rb);
		fansTopRb = (RadioButton) findViewById(R.id.fans_top_rb);
		richTopRb = (RadioButton) findViewById(R.id.rich_top_rb);
		contentContainer = (FrameLayout) findViewById(R.id.contentlist);
		topListUI = new TopListUI(TopActivity.this);
		contentContainer.addView(topListUI);
	}

	private void setupStatusBar() {
		flowerTopRb.setOnCheckedChangeListener(this);
		fansTopRb.setOnCheckedChangeListener(this);
		richTopRb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A switch fires for both the button being unchecked and the one being checked; acting
		// only on isChecked gives one setRankType call per switch.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.flower_top_rb:
				// 送花榜
				topListUI.setRankType(0);
				break;
			case R.id.fans_top_rb:
				// 粉丝榜
				topListUI.setRankType(1);
				break;
			case R.id.rich_top_rb:
				// 富豪榜
				topListUI.setRankType(2);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnhome:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		initScreenWidth();
		setupStatusBar();
	}
}
