/*
 * Lets the user choose who may comment on them or message them, from the options all, follow and
 * friend. The privacy type and its current value arrive as intent extras: the type picks the title
 * and hint texts, and the value pre-selects a check mark. Tapping an option selects it and saves
 * at once. An unchanged value just closes the screen; a changed one is sent to the server and, on
 * success, returned to the caller with result code 1000 and the same two extras.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;

import org.json.JSONException;

/**
 * 
 * 设置隐私
 * 
 */
public class SetPrivacyActivity extends BaseActivity implements
		View.OnClickListener {

	private View allCheck;
	private View followCheck;
	private View friendCheck;
	private TextView titleView;
	private TextView hintView;
	private String privacyValue;
	private String privacyType;
	/**
	 * Starts empty, so a missing or unrecognized incoming value leaves nothing selected.
	 */
	private String selectedValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_privacy);
		bindViews();
		initScreenWidth();
	}

	private void initScreenWidth() {

		privacyType = getIntent().getStringExtra("privacytype");
		privacyValue = getIntent().getStringExtra("privacyvalue");
		// Any type other than "comment", including a missing one, gets the message texts.
		if ("comment".equals(privacyType)) {
			hintView.setText("选择可以评论我的人");
			titleView.setText("谁可以评论我");
		} else {
			hintView.setText("选择可以私信我的人");
			titleView.setText("谁可以私信我");
		}
		selectOption(privacyValue);
	}

	private void setupStatusBar() {
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	private void bindViews() {
		setupStatusBar();
		hintView = (TextView) findViewById(R.id.tv_hint);
		findViewById(R.id.ll_all).setOnClickListener(this);
		findViewById(R.id.ll_follow).setOnClickListener(this);
		findViewById(R.id.ll_friend).setOnClickListener(this);
		allCheck = (View) findViewById(R.id.iv_all);
		followCheck = (View) findViewById(R.id.iv_follow);
		friendCheck = (View) findViewById(R.id.iv_friend);
	}

	private void savePrivacy() {
		// Equal values mean nothing changed, so no request is sent.
		if (selectedValue.equals(privacyValue)) {
			finish();
		} else {
			ApiClient.getInstance().setPrivacy(this, privacyType,
					selectedValue, new JsonResponseListener<Object>(this) {

						@Override
						public void handleData(Object data) throws JSONException {
							Intent intent = new Intent();
							intent.putExtra("privacytype", privacyType);
							intent.putExtra("privacyvalue", selectedValue);
							// The caller receives the new type and value with result code 1000;
							// the screen closes only after the server accepts the change.
							setResult(1000, intent);
							finish();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_textview: {
			savePrivacy();
			break;
		}
		case R.id.ll_all: {
			selectOption("all");
			savePrivacy();
			break;
		}
		case R.id.ll_follow: {
			selectOption("follow");
			savePrivacy();
			break;
		}
		case R.id.ll_friend: {
			selectOption("friend");
			savePrivacy();
			break;
		}
		}
	}

	private void selectOption(String value) {
		// Hides all three marks first, so exactly one shows for a known value and none for any
		// other; in the latter case selectedValue keeps its previous value.
		allCheck.setVisibility(View.GONE);
		followCheck.setVisibility(View.GONE);
		friendCheck.setVisibility(View.GONE);
		if ("all".equals(value)) {
			allCheck.setVisibility(View.VISIBLE);
			selectedValue = "all";
		} else if ("follow".equals(value)) {
			followCheck.setVisibility(View.VISIBLE);
			selectedValue = "follow";
		} else if ("friend".equals(value)) {
			friendCheck.setVisibility(View.VISIBLE);
			selectedValue = "friend";
		}
	}

}
