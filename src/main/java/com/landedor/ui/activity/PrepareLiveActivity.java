/*
 * Prepares a live broadcast: the user types a description, can toggle location and can pick at
 * most one share target, then taps start. Starting checks that the camera and microphone can be
 * opened, disables the button and chains three steps: checkCanLive, then publishLive with the
 * description and city, then an optional share whose callbacks open LiveActivity. The sharePending
 * flag makes sure LiveActivity opens only once per share, whichever share callback or onResume
 * runs first. A single Baidu location request fills in the city, which is kept in preferences
 * under "last_location" and shown on the next visit. A RefreshEvent from EventBus restores the
 * start button.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.JoinRoomMsg;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.ui.PermissionHintDialog;
import com.landedor.ui.util.ShareHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

import shouji.gexing.framework.utils.Logger2;

public class PrepareLiveActivity extends BaseActivity implements View.OnClickListener {

	private Button startLiveButton;
	private EditText descEdit;
	private FrameLayout cameraContainer;
	private TextView cityText;
	private ImageView locationIcon, shareQqIcon, shareMomentsIcon, shareWeiboIcon, shareWechatIcon, shareQzoneIcon;

	private Handler handler = new Handler();

	private SharedPreferences prefs = null;

	/**
	 * Carries no data; receiving it is the whole signal.
	 */
	public static class RefreshEvent {
	}

	/**
	 * EventBus 2 delivers posted events to public methods named onEvent, so this name must stay as
	 * it is for the registration in initLiveSetup to work.
	 */
	public void onEvent(RefreshEvent mRefreshEvent) {
		refreshData();
	}

	/**
	 * 直播推流开始后（LiveActivity 发出 RefreshEvent），恢复开播按钮
	 */
	private void refreshData() {
		startLiveButton.setText(R.string.start_live);
		startLiveButton.setClickable(true);
	}

	private LocationClient locationClient = null;

	private void initLiveSetup() {
		// prefs must be assigned before the last city is read below and before any location result
		// arrives, because the listener writes through it.
		prefs = getSharedPreferences("mcc", Context.MODE_PRIVATE);
		EventBus.getDefault().register(this);
		startLiveButton.setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(PrepareLiveActivity.this);
		cameraContainer.setBackgroundResource(R.drawable.bg_start_live);

		shareQqIcon.setOnClickListener(PrepareLiveActivity.this);
		shareMomentsIcon.setOnClickListener(PrepareLiveActivity.this);
		shareWeiboIcon.setOnClickListener(PrepareLiveActivity.this);
		shareWechatIcon.setOnClickListener(PrepareLiveActivity.this);
		shareQzoneIcon.setOnClickListener(PrepareLiveActivity.this);

		// The layout resource id serves only as a unique tag key. selectShareTarget reads the
		// SHARE_MEDIA back with the same key, so the two must change together.
		shareQqIcon.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.QQ);
		shareMomentsIcon.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.WEIXIN_CIRCLE);
		shareWeiboIcon.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.SINA);
		shareWechatIcon.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.WEIXIN);
		shareQzoneIcon.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.QZONE);

		// selectShareTarget loops over every slot, so all five must be filled.
		shareIcons[0] = shareQqIcon;
		shareIcons[1] = shareMomentsIcon;
		shareIcons[2] = shareWeiboIcon;
		shareIcons[3] = shareWechatIcon;
		shareIcons[4] = shareQzoneIcon;

		// The saved city is shown at once, so the user sees a value while the new location request
		// runs.
		String lastCity = prefs.getString("last_location", "");
		if (!TextUtils.isEmpty(lastCity)) {
			city = lastCity;
			cityText.setText(city);
		}

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		initLocationOption();
		startLocating();
		descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					descEdit.setHint("");
				}
			}
		});
	}

	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A scan span of 0 asks for a single fix rather than periodic updates, and the listener
		// also stops the client after the first usable result.
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}

	private void bindViews() {

		startLiveButton = (Button) findViewById(R.id.bt_start_live);
		findViewById(R.id.iv_close).setOnClickListener(this);
		descEdit = (EditText) findViewById(R.id.et_live_desc);
		cameraContainer = (FrameLayout) findViewById(R.id.camera_preview);
		cityText = (TextView) findViewById(R.id.tv_city);
		locationIcon = (ImageView) findViewById(R.id.iv_location);
		shareQqIcon = (ImageView) findViewById(R.id.iv_share_qq);
		shareMomentsIcon = (ImageView) findViewById(R.id.iv_share_pyq);
		shareWeiboIcon = (ImageView) findViewById(R.id.iv_share_weibo);
		shareWechatIcon = (ImageView) findViewById(R.id.iv_share_weixin);
		shareQzoneIcon = (ImageView) findViewById(R.id.iv_share_qzone);
	}



	/**
	 * Probes by actually opening and releasing the camera, so it also reports false when another
	 * app holds the camera. Any exception yields false, including the one raised when
	 * Camera.open() returns null on a device with no back camera.
	 */
	public static boolean isCameraAvailable() {
		try {
			Camera camera = Camera.open();
			camera.release();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Probes the microphone by starting a real recording at 22050 Hz in 16-bit PCM. If the
	 * recorder stays stopped, or construction or start throws, the mic counts as unavailable.
	 */
	public static boolean isMicAvailable() {
		try {
			int bufferSize = AudioRecord.getMinBufferSize(22050, 2, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, 2, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
				audioRecord.release();
				return false;
			}
			audioRecord.release();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Filled in initLiveSetup; selectShareTarget walks it to keep at most one icon selected.
	 */
	private ImageView[] shareIcons = new ImageView[5];

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result or one of type 167 is ignored without stopping the client, so the
			// client can still report a later fix.
			if (location == null || location.getLocType() == 167) {
				return;
			}
			// Because the client is stopped here, a later toggle must call startLocating to get a
			// new fix.
			locationClient.stop();
			String city = location.getCity();
			// A fix that arrives while location is switched off updates only the label, and city
			// keeps its old value.
			if (locationEnabled) {
				if (!TextUtils.isEmpty(city)) {
					cityText.setText(city);
					PrepareLiveActivity.this.city = city;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last_location", PrepareLiveActivity.this.city);
					editor.apply();
				} else {
					// An empty city clears the field, so requestLiveInfo then sends null rather
					// than an older city.
					PrepareLiveActivity.this.city = null;
					cityText.setText(getString(R.string.str_city_location_null));
				}
			} else {
				cityText.setText(getString(R.string.str_city_location_close));
			}
		}

	};

	private void startLocating() {
		if (locationClient != null) {
			cityText.setText(getString(R.string.str_city_location));
			locationClient.start();
		}
	}

	private boolean locationEnabled = true;
	private String city;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The UMeng share SDK needs these results forwarded to complete a share that went through
		// another app.
		UMShareAPI.get(currentActivity).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_qq:
		case R.id.iv_share_pyq:
		case R.id.iv_share_weixin:
		case R.id.iv_share_qzone:
		case R.id.iv_share_weibo:
			selectShareTarget(v.getId());
			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.bt_start_live:
			// Both probes run on each tap. If either fails, the dialog is shown and no request is
			// sent.
			if (!isCameraAvailable() || !isMicAvailable()) {
				new PermissionHintDialog(currentActivity).show();
				return;
			}
			// The button stays unclickable until a failure handler, openLiveActivity or a
			// RefreshEvent restores it, which stops a second tap from starting a second chain.
			startLiveButton.setClickable(false);
			startLiveButton.setText(R.string.hint_live_preparing);

			ApiClient.getInstance().checkCanLive(currentActivity, new JsonResponseListener<JoinRoomMsg>(currentActivity) {
				@Override
				public void dismissLoading() {
					super.dismissLoading();
				}

				@Override
				public void handleData(JoinRoomMsg data) {
					requestLiveInfo(data);
				}

				@Override
				public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.handleFailure(statusCode, headers, responseString, throwable);
					// Only this status code adds the network toast; every failure restores the
					// button.
					if (statusCode == AppConstants.maxCount) {
						Toast.makeText(currentActivity, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
					}
					startLiveButton.setText(R.string.start_live);
					startLiveButton.setClickable(true);
				}
			});

			break;
        case R.id.ll_location:
            // Turning location off keeps the old city in the field, and requestLiveInfo then sends
            // an empty string instead. Turning it on starts a new lookup.
            locationEnabled = !locationEnabled;
            if (locationEnabled) {
                cityText.setText(getString(R.string.str_city_location_open));
                startLocating();
                locationIcon.setImageResource(R.drawable.ic_location_open);
            } else {
                cityText.setText(getString(R.string.str_city_location_close));
                locationIcon.setImageResource(R.drawable.ic_location_close);
            }
            break;
		default:
			break;
		}

	}

	private void openLiveActivity(LiveInfo liveInfo, JoinRoomMsg joinRoomMsg) {

		// The label is reset after 500 ms while clickability returns at once, so the preparing
		// text stays briefly as LiveActivity opens.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startLiveButton.setText(R.string.start_live);
			}
		}, 500);

		startLiveButton.setClickable(true);

		// A null liveInfo only restores the button, and no screen is opened.
		if (liveInfo != null) {
			Intent intent = new Intent(currentActivity, LiveActivity.class);
			intent.putExtra("intent_live_info", liveInfo);
			intent.putExtra("intent_join_room_msg", joinRoomMsg);
			startForward(intent);
		}
	}

	private SHARE_MEDIA shareMedia = null;
	private UMShareListener shareListener = null;
	/**
	 * True while a share is in progress and LiveActivity has not yet been opened for it. Each
	 * share callback clears it before opening, so only the first one to run opens the screen.
	 */
	private boolean sharePending = false;

	private void requestLiveInfo(final JoinRoomMsg joinRoomMsg) {

		String desc = descEdit.getText().toString();
		// The field is read into a local first because the final local city below shadows it. For
		// example, with location on and the field holding "X", publishLive gets "X"; with location
		// off it gets "" whatever the field holds.
		String location = city;
		// The cover URL is always sent empty.
		String coverUrl = "";
		final String city;
		if (locationEnabled) {
			city = location;
		} else {
			city = "";
		}
		ApiClient.getInstance().publishLive(currentActivity, desc, coverUrl, city, new JsonResponseListener<LiveInfo>(currentActivity) {
			@Override
			public void dismissLoading() {
				super.dismissLoading();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				startLiveButton.setText(R.string.start_live);
				startLiveButton.setClickable(true);
			}

			@Override
			public void handleData(LiveInfo data) {
				shareThenOpenLive(data, joinRoomMsg);
			}

			@Override
			public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.handleFailure(statusCode, headers, responseString, throwable);
				startLiveButton.setText(R.string.start_live);
				startLiveButton.setClickable(true);
			}

		});
	}

	/**
	 * Decides whether a share comes before LiveActivity. With no target selected, a null liveInfo
	 * or a target app that is not installed, LiveActivity opens straight away.
	 */
	private void shareThenOpenLive(final LiveInfo liveInfo, final JoinRoomMsg joinRoomMsg) {
		if (liveInfo != null) {
			if (shareMedia == null) {
				openLiveActivity(liveInfo, joinRoomMsg);
			} else {
				// SINA skips the install check, so a Weibo share is always attempted; other
				// targets are attempted only when their app is installed.
				if (shareMedia != SHARE_MEDIA.SINA && !UMShareAPI.get(currentActivity).isInstall(currentActivity, shareMedia)) {
					sharePending = false;
					openLiveActivity(liveInfo, joinRoomMsg);
				} else {
					sharePending = true;
					final BaseMccUser user = liveInfo.getUserinfo();
					shareListener = new UMShareListener() {
						@Override
						public void onCancel(SHARE_MEDIA media) {
							Logger2.log("share_error", "onCancel  " + media);
							if (sharePending) {
								sharePending = false;
								openLiveActivity(liveInfo, joinRoomMsg);
							}
						}

						@Override
						public void onError(SHARE_MEDIA media, Throwable th) {
							Logger2.log("share_error", th.getMessage());
							if (sharePending) {
								sharePending = false;
								openLiveActivity(liveInfo, joinRoomMsg);
							}
						}

						@Override
						public void onResult(SHARE_MEDIA media) {
							Logger2.log("share_error", "onResult");
							if (sharePending) {
								sharePending = false;
								openLiveActivity(liveInfo, joinRoomMsg);
							}

						}

						@Override
						public void onStart(SHARE_MEDIA arg0) {

						}
					};

					ShareHelper.getInstance().doShare(currentActivity, shareMedia, liveInfo.getLiveid(), user.getUid(), user.getNickname(), user.getAvatartime(), liveInfo.getLivedesc(), shareListener);
				}

			}
		} else {
			openLiveActivity(liveInfo, joinRoomMsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before bindViews, and bindViews before initLiveSetup, which
		// uses the bound views.
		setContentView(R.layout.activity_prepare_live);
        setStatusBarColor2(R.color.transparent);
		bindViews();
		initLiveSetup();
	}

	@Override
	protected void onDestroy() {
		// Unregistering from EventBus and stopping the location client undo the registration and
		// start done in initLiveSetup.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen while a share is still pending counts as a cancel, which
		// opens LiveActivity. If a share callback has already cleared sharePending, this does
		// nothing.
		if (sharePending && shareListener != null) {
			shareListener.onCancel(shareMedia);

		}
	}

	/**
	 * Tapping the selected icon clears it and sets shareMedia to null; tapping another icon
	 * selects it and clears the rest. For example, with QQ selected, a tap on Weibo clears QQ and
	 * sets shareMedia to SINA.
	 */
	private void selectShareTarget(int id) {
		for (ImageView imageView : shareIcons) {
			if (imageView.getId() == id) {
				imageView.setSelected(!imageView.isSelected());
				if (imageView.isSelected()) {
					shareMedia = (SHARE_MEDIA) imageView.getTag(R.layout.activity_prepare_live);
				} else {
					shareMedia = null;
				}
			} else {
				imageView.setSelected(false);
			}
		}
	}
}
