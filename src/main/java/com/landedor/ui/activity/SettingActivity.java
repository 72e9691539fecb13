/*
 * Settings screen with a push-notification toggle, cache size and clearing, app version, phone
 * binding, feedback, and links to privacy, profile editing and about pages. onCreate binds the
 * views and click handlers, then asks the server for the current push option to set the checkbox.
 * Clearing the cache goes through a reused ConfirmDialog whose confirm button reaches onSubmit.
 * onResume refreshes the phone label and recounts the cache size every time the screen returns.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.api.RequestManager;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.util.CacheSizeTask;
import com.landedor.ui.util.UpdateChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		ConfirmDialog.ClipImageDialogListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox messageCheckBox;// 接收消息通知
	private TextView cacheSizeView;// 缓存大小
	private TextView versionView;// 版本号
	private TextView bindPhoneView;// 绑定手机号
	private TextView titleView;
	private ConfirmDialog clearCacheDialog;
	private View newPrivacyBadge;
	private View newAboutBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		initViews();
		loadPushSetting();
	}

	private void setupStatusBar() {
		// An update check runs only when the application already holds version info; otherwise
		// tapping the update row does nothing.
		if (MyApplication.getInstance().getVersionInfo() != null) {
			new UpdateChecker(this).checkForUpdate(true);
		}
	}

	private void loadPushSetting() {
		ApiClient.getInstance().getPushOption(this,
				new JsonResponseListener<String>(this) {

					@Override
					public void handleData(String data) {
						try {
							JSONObject obj = new JSONObject(data);
							// A missing "push" key leaves the checkbox unchanged; a value of 1
							// checks it and any other number unchecks it. setChecked does not fire
							// the click listener, so no setPush request is sent back.
							if (obj
									.has("push")) {
								int status = Integer.parseInt(obj
										.get("push")
										.toString());
								if (status == 1) {
									messageCheckBox.setChecked(true);
								} else {
									messageCheckBox.setChecked(false);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void dismissLoading() {
						super.dismissLoading();
					}
				});
	}

	private void initTitle() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.setting));
	}

	private void initViews() {
		initTitle();
		messageCheckBox = (CheckBox) findViewById(R.id.message_checkbox);
		cacheSizeView = (TextView) findViewById(R.id.cache_textview);
		versionView = (TextView) findViewById(R.id.activity_setting_update_version_tv);
		bindPhoneView = (TextView) findViewById(R.id.bind_phone_view);
		bindClicks();
		// A failed version lookup is ignored, and the label keeps its layout text.
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			String versionName = info.versionName;
			versionView.setText(versionName);
		} catch (Exception e) {
		}

		newPrivacyBadge = findViewById(R.id.v_new_privacy_setting);
		newAboutBadge = findViewById(R.id.v_new_about_us);
		SharedPreferences sp = getSharedPreferences("mcc", Context.MODE_PRIVATE);
		// Both badges default to visible until the matching page has been opened once, at which
		// point onClick stores false.
		boolean isNewPrivacySetting = sp.getBoolean("NEW_PRIVACY_SETTING_390", true);
		if (isNewPrivacySetting) {
			newPrivacyBadge.setVisibility(View.VISIBLE);
		} else {
			newPrivacyBadge.setVisibility(View.GONE);
		}
		boolean isNewAboutUs = sp.getBoolean("NEW_ABOUT_US_390", true);
		if (isNewAboutUs) {
			newAboutBadge.setVisibility(View.VISIBLE);
		} else {
			newAboutBadge.setVisibility(View.GONE);
		}
	}

	private void bindClicks() {
		// The checkbox reports through onClick, so setMessagePush runs with the checked state as
		// it is after the user's tap.
		messageCheckBox.setOnClickListener(this);
		findViewById(R.id.userprotocol).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.ll_clearcache).setOnClickListener(this);
		findViewById(R.id.tv_edit_info).setOnClickListener(this);
		findViewById(R.id.ll_update).setOnClickListener(this);
		findViewById(R.id.comment_setting_ll).setOnClickListener(this);
		findViewById(R.id.bind_phone_layout).setOnClickListener(this);
		findViewById(R.id.ll_about_us).setOnClickListener(this);
	}

	@Override
	public void onSubmit() {
		initScreenWidth();
	}

	@Override
	public void onCancel() {

	}

	public void initScreenWidth() {
		// Disk caches are cleared on a worker thread, as Glide requires for clearDiskCache; the
		// Glide memory clear and the label update run back on the UI thread, as Glide requires for
		// clearMemory.
		new Thread() {

			@Override
			public void run() {
				super.run();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				Glide.get(SettingActivity.this).clearDiskCache();
				RequestManager.getInstance().clearCache();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Glide.get(SettingActivity.this).clearMemory();
						// Sets the label directly instead of recounting; the next onResume
						// recounts it.
						cacheSizeView.setText("0KB");
					}
				});
			}
		}.start();
	}

	@Override
	public void onBack(View v) {
		this.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton child, boolean isChecked) {
		switch (child.getId()) {
		case R.id.message_checkbox: {
			setMessagePush(isChecked);
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bind_phone_layout:
			// Opens the binding screen with the stored phone number and isFromSetting set to true.
			startForward(new Intent(this, BindPhoneActivity.class).putExtra(
					"isFromSetting", true).putExtra("phone",
					MyApplication.getInstance().phoneNumber));
			break;
		case R.id.message_checkbox:
			setMessagePush(messageCheckBox.isChecked());
			break;
		case R.id.tv_edit_info: {
			startForward(new Intent(this, EditInfoActivity.class));
			break;
		}
		case R.id.userprotocol: {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://api.example/common/agreement.php");
			startActivity(intent);
			break;
		}
		case R.id.ll_about_us: {
			startForward(new Intent(this, AboutUsActivity.class));
			SharedPreferences sp = getSharedPreferences("mcc", Context.MODE_PRIVATE);
			// apply writes the flag asynchronously, so the badge is hidden at once and the screen
			// does not wait for the write.
			sp.edit().putBoolean("NEW_ABOUT_US_390", false).apply();
			newAboutBadge.setVisibility(View.GONE);
			break;
		}
		case R.id.comment_setting_ll: {
			startForward(new Intent(this, PrivacySettingActivity.class));
			SharedPreferences sp = getSharedPreferences("mcc", Context.MODE_PRIVATE);
			sp.edit().putBoolean("NEW_PRIVACY_SETTING_390", false).apply();
			newPrivacyBadge.setVisibility(View.GONE);
			break;
		}
		case R.id.ll_clearcache: {
			if (clearCacheDialog == null) {
				// The dialog is created once and reused. Confirming reaches onSubmit, which
				// clears the caches.
				clearCacheDialog = new ConfirmDialog(SettingActivity.this);
				clearCacheDialog.setListener(this);
			}
			clearCacheDialog.showWithTitle(getResources().getString(R.string.clear_cache));
			break;
		}
		case R.id.feedback:
			BaseMccUser user = MyApplication.getInstance().getCurrentUser();
			// Without a signed-in user an empty object is sent as the extra info; a failed put is
			// ignored, keeping whatever fields were already added.
			JSONObject obj = new JSONObject();
			if (user != null) {
				try {
					obj.put("uid", user.getUid());
					obj.put("nickname", user.getNickname());
				} catch (JSONException e) {
				}
			}
			FeedbackAPI.setAppExtInfo(obj);
			FeedbackAPI.openFeedbackActivity();
			break;
		case R.id.ll_update:
			setupStatusBar();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindPhoneView.setSelected(false);
		bindPhoneView.setText("未绑定");
		// A phone number of "0" means none is bound, so the label keeps the unbound text and is
		// not selected; any other value is shown and marks the view selected.
		if (!MyApplication.getInstance().phoneNumber.equals("0")) {
			bindPhoneView.setText(MyApplication.getInstance().phoneNumber);
			bindPhoneView.setSelected(true);
		}
		// Recomputed on each resume, so the size reflects caches filled or cleared since the last
		// visit.
		new CacheSizeTask(cacheSizeView).execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setMessagePush(final boolean isChecked) {
		ApiClient.getInstance().setPush(this, isChecked ? 1 : 0, new JsonResponseListener<String>(this) {

					@Override
					public void handleData(String data) throws JSONException {
					}

					@Override
					public void handleFailure(int statusCode, Header[] headers,
							String result, Throwable error) {
						super.handleFailure(statusCode, headers, result, error);
						Toast.makeText(SettingActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
						// Flips the checkbox back, undoing the user's tap when the server rejects
						// the change; this does not fire the click listener, so no new request
						// follows.
						messageCheckBox.setChecked(!messageCheckBox.isChecked());
					}
				});
	}

}
