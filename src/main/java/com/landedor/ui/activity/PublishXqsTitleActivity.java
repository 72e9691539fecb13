/*
 * Asks for a title of at most 50 characters and forwards it to PublishXqsTopicActivity under
 * request code 2. The content list and anonymous flag received from the previous screen go along
 * with it. When that request returns non-null data, this screen sets result code 3 with an empty
 * intent and finishes, which lets its caller close as well. The anonymous flag starts from the
 * incoming extra and can be toggled here.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.ui.AnonymousHintDialog;
import com.landedor.ui.view.NormalTitleLayout;

import shouji.gexing.framework.utils.ToastUtils;

public class PublishXqsTitleActivity extends BaseActivity implements View.OnClickListener {

	private NormalTitleLayout titleLayout;
	private ImageView anonymousIcon;
	private EditText titleEdit;
	/**
	 * Limit enforced both by the text watcher and by checkTitleLength.
	 */
	private int maxTitleLength = 50;
	private boolean isAnonymous = false;

	private void initScreenWidth() {
		titleLayout =  (NormalTitleLayout) findViewById(R.id.title);
		titleLayout.setListener(new TitleClickListener() {

			@Override
			public void onRightClick(View v) {
				goToTopicActivity();
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
			
		});
	}

	private void setupStatusBar() {
		initScreenWidth();
		
		anonymousIcon = (ImageView) findViewById(R.id.iv_anonymous);
		anonymousIcon.setOnClickListener(this);

		titleEdit = (EditText) findViewById(R.id.et_title);
		titleEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: 53 trimmed characters are cut to the first 50 with a toast; setText
				// re-enters this watcher, and the second pass sees 50 and stops.
				String val = titleEdit.getText().toString().trim();
				if (!checkTitleLength(val)) {
					titleEdit.setText(val.substring(0, maxTitleLength));
					// The cursor is moved to the end of the shortened text.
					titleEdit.setSelection(titleEdit.getText().toString().trim().length());
				}
			}
		});
	}

	private void goToTopicActivity() {
		String title = titleEdit.getText().toString().trim();
		
		// No minimum length is checked, so an empty title is forwarded; "data" is passed through
		// unchanged from the launching intent.
		startActivityForResult(new Intent(this, PublishXqsTopicActivity.class)
				.putExtra("title", title)
				.putExtra("data", getIntent().getSerializableExtra("data"))
				.putExtra("anonymous", isAnonymous), 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && data != null) {
			// Result code 3 with an empty but non-null intent is what PublishXqsActivity needs to
			// finish.
			PublishXqsTitleActivity.this.setResult(3, new Intent());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_anonymous:
			new AnonymousHintDialog(this).show();
			isAnonymous = !isAnonymous;
			anonymousIcon.setImageResource(isAnonymous ? R.drawable.ic_anonymous_on : R.drawable.ic_anonymous_off);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_xqs_title);

		setupStatusBar();
		// Must follow setupStatusBar, which assigns anonymousIcon.
		isAnonymous = getIntent().getBooleanExtra("anonymous", false);
		anonymousIcon.setImageResource(isAnonymous ? R.drawable.ic_anonymous_on : R.drawable.ic_anonymous_off);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private boolean checkTitleLength(String val) {
		// Shows a toast and reports false only when the text is over the limit; exactly 50 passes.
		if (val.length() > maxTitleLength) {
			ToastUtils.showCenteredToast(currentActivity, "最多可输入" + maxTitleLength + "字");
			return false;
		}
		return true;
	}
}
