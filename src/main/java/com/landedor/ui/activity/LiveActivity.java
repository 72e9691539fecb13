/*
 * Runs the anchor's side of a live broadcast. initLiveUi reads the live info and join message from
 * the launching intent, then loadRoomMembers builds the streamer with bitrate, camera, audio and
 * beauty-filter settings and starts pushing to the push URL. The lifecycle methods pause and
 * resume that streamer. After a resume or a recoverable error, a loop on the single-thread
 * executor retries startStream every 500 ms until it succeeds. Those loops share the volatile
 * resumed flag, and liveStarted, set by the info listener, gates the resume retry. onResume,
 * onPause, onClick and onDestroy use streamer, so they depend on loadRoomMembers having run first.
 */
package com.landedor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.landedor.ui.R;
import com.landedor.ui.dialog.LiveDialog;
import com.landedor.ui.model.JoinRoomMsg;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.model.MessageType;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import shouji.gexing.framework.utils.Logger2;

public class LiveActivity extends LiveBaseActivity {

	private KSYStreamer streamer;
	/**
	 * Runs the delayed page reports sent from onPause and onResume.
	 */
	protected ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(5);
	private String pushUrl = null;
	/**
	 * With one worker thread, reconnect loops submitted from onResume and from the error listener
	 * run one after another, never at the same time; shutdownNow in onDestroy interrupts the one
	 * that is running.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Written on the UI thread in onPause and onResume and read by the retry loops on the worker
	 * thread; volatile makes each change visible to a loop at its next 500 ms check.
	 */
	private volatile boolean resumed = false;

	private View switchView;

	private GLSurfaceView videoView;

	private View networkHintView;

	private ImageView beautyButton;

	/**
	 * Starts as true because loadRoomMembers turns the beauty filter on.
	 */
	private boolean beautyEnabled = true;

	private LiveDialog liveDialog;

	@Override
	public void initScreenWidth() {
		// The dialog is created once and reused on later calls, and the room is then left through
		// exitLiveRoom(null).
		if(null == liveDialog) {
			liveDialog = new LiveDialog(LiveActivity.this);
		}
		liveDialog.show();
		exitLiveRoom(null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		switchView = findViewById(R.id.iv_switch);
		videoView = (GLSurfaceView) findViewById(R.id.videoview);
		networkHintView = findViewById(R.id.iv_live_room_network_hint);
		beautyButton = (ImageView) findViewById(R.id.iv_beauty);
	}

	@Override
	protected void initLiveUi() {
		// liveInfo is assigned before super.initLiveUi() runs. Both intent extras are required
		// here: a missing live info or join-room message throws on its first use below.
		liveInfo = (LiveInfo) getIntent().getSerializableExtra("intent_live_info");
		super.initLiveUi();
		switchView.setVisibility(View.VISIBLE);
		beautyButton.setVisibility(View.VISIBLE);
		beautyButton.setOnClickListener(this);
		presentButton.setVisibility(View.GONE);
		followButton.setVisibility(View.GONE);
		JoinRoomMsg joinRoomMsg = (JoinRoomMsg) getIntent().getSerializableExtra("intent_join_room_msg");
		addSystemMessage(joinRoomMsg.getJionroomsystemmsg());
		addLightCount();
		// pushUrl must be set before loadRoomMembers, which passes it to the streamer only when it
		// is non-empty.
		pushUrl = liveInfo.getPushliveurl();
		loadRoomMembers();
		updateAnchorInfo(liveInfo.getUserinfo());
		scheduleRefresh(0);
		reportAddGroupResult(liveInfo.getChatgroupid(), 5);
		setAnchorMode(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.iv_beauty) {
			// Enabling re-applies the same filter and the same grind, whiten and ruddy ratios that
			// loadRoomMembers sets; disabling passes 0 instead.
			beautyEnabled = !beautyEnabled;
			if(beautyEnabled) {
				beautyButton.setImageResource(R.drawable.selector_live_beauty_open);
				streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 23);
				List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
				if (filters != null && filters.size() > 0) {
					ImgFilterBase filter = filters.get(0);
					filter.setGrindRatio(0.54f);
					filter.setWhitenRatio(0.50f);
					filter.setRuddyRatio(0.29f);
				}
			} else {
				beautyButton.setImageResource(R.drawable.selector_live_beauty_close);
				streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate(), so any view lookup made during the base
		// onCreate already finds this layout's views.
		setContentView(R.layout.activity_live);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// shutdownNow interrupts a running retry loop, and its InterruptedException handler then
		// lets it end. Under that executor's default policy, shutdown on the scheduled pool still
		// runs report tasks that were already delayed.
		executorService.shutdownNow();
		scheduledExecutor.shutdown();
		streamer.setOnLogEventListener(null);
		streamer.release();
		if(liveDialog != null && liveDialog.isShowing()) {
			liveDialog.dismiss();
		}
		liveDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The report is delayed 500 ms, and initChatList reads the top activity when the task runs
		// rather than at the moment of pausing.
		scheduledExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				submitReport("live_page_onpause", initChatList());
			}

		}, 500, TimeUnit.MILLISECONDS);

		// With resumed false, a retry loop keeps sleeping and does not call startStream until
		// onResume sets the flag again.
		resumed = false;
		streamer.onPause();
		sendLiveEvent(MessageType.LIVE_PAUSE, liveInfo.getChatgroupid(), 3);
	}

	@Override
	protected void onResume() {
		// Starts the camera preview when permissions are granted, or asks for them.
		bindClickListeners();
		resumed = true;
		streamer.onResume();
		streamer.updateUrl(pushUrl);
		// A retry starts only if the stream has started before (info code 0) and the executor
		// still accepts work.
		if (liveStarted && !executorService.isShutdown()) {
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					try {
						scheduledExecutor.schedule(new Runnable() {

							@Override
							public void run() {
								submitReport("live_page_onresume", initChatList());
							}

						}, 500, TimeUnit.MILLISECONDS);

						// Polls every 500 ms and tries startStream only while resumed. The loop
						// ends only when startStream returns true, after which the resume event is
						// sent, or when the thread is interrupted.
						boolean stop = true;
						while (stop) {
							Thread.sleep(500);
							if (resumed) {
								if (streamer.startStream()) {
									stop = false;
									sendLiveEvent(MessageType.LIVE_RESUME, liveInfo.getChatgroupid(), 3);
								}
							}
						}
					} catch (InterruptedException e) {
					}
				}
			});
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds the text attached to page reports. Example: live id 42 with another activity X on top
	 * gives "live id = 42 top activity : X"; with this activity on top only "live id = 42" is
	 * left, and with no liveInfo the id part is empty.
	 */
	private String initChatList() {
		String result = "live id = " + (liveInfo != null ? liveInfo.getLiveid() : "");
		String topActivity = getTopActivityName(currentActivity);
		if(!LiveActivity.class.getName().equals(topActivity)) {
			result += " top activity : " + topActivity;
		}
		return result;
	}

	private void loadRoomMembers() {
		streamer = new KSYStreamer(this);
		Bundle extras = getIntent().getExtras();
		// The video and audio settings are applied only when the launching intent carries extras.
		// Video bitrate starts at 400 kbps and stays between 200 and 800 kbps; audio uses 44100 Hz
		// at 48 kbps.
		if (extras != null) {
			if (!TextUtils.isEmpty(pushUrl)) {
				streamer.setUrl(pushUrl);
			}
			int initialBitrate = 400;
			int maxBitrate = 800;
			int minBitrate = 200;
			streamer.setVideoKBitrate(initialBitrate, maxBitrate, minBitrate);
			streamer.setPreviewResolution(0);
			streamer.setTargetResolution(0);
			streamer.setEncodeMethod(3);
			streamer.setAudioSampleRate(44100);
			streamer.setAudioKBitrate(48);
		}
		streamer.setOnInfoListener(infoListener);
		streamer.setOnErrorListener(errorListener);
		streamer.setEnableCameraMirror(true);
		streamer.setDisplayPreview(videoView);
		streamer.setEnableRepeatLastFrame(false);
		// front camera
		streamer.setCameraFacing(1);
		streamer.setEnableAudioPreview(true);

		// Debug logging is off while the log listener is attached and is switched back on
		// afterwards.
		streamer.enableDebugLog(false);
		streamer.setOnLogEventListener(logEventListener);
		streamer.enableDebugLog(true);
		streamer.setFrontCameraMirror(true);
		// beauty filter
		streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 23);
		List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
		// The ratios go to the first filter only, and only when the filter list is non-empty.
		if (filters != null && filters.size() > 0) {
			ImgFilterBase filter = filters.get(0);
			filter.setGrindRatio(0.54f);
			filter.setWhitenRatio(0.50f);
			filter.setRuddyRatio(0.29f);
		}

		streamer.setEnableImgBufBeauty(true);

		// First push attempt; info code 1000 also calls startStream after setting antibanding.
		streamer.startStream();
	}

	private void setAntibanding(){
		// When the camera parameters are null nothing changes; otherwise 50 Hz antibanding is
		// written back to the camera.
		Camera.Parameters parameters = streamer.getCameraCapture().getCameraParameters();
		if (parameters != null) {
			parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
			streamer.getCameraCapture().setCameraParameters(parameters);
		}
	}

	private void bindClickListeners() {
		int cameraPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int recordPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		// Preview starts only when both camera and microphone are granted. Otherwise older
		// versions just show a toast, and newer ones request camera, microphone and storage
		// reading with request code 1.
		if (cameraPermission == PackageManager.PERMISSION_GRANTED && recordPermission == PackageManager.PERMISSION_GRANTED) {
			streamer.startCameraPreview();
		}else{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
				Toast.makeText(this, "没有相机或麦克风权限，请检查权限", Toast.LENGTH_SHORT).show();
			}else{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
			}
		}
	}

	/**
	 * Time of the last accepted camera switch; starting at 0 lets the first tap through.
	 */
	private long lastSwitchTime = 0;

	private void sendChatText(){
		// Allows at most one camera switch per second. Example: taps at 5000, 5600 and 6100 ms
		// switch, are ignored (600 < 1000), and switch again.
		long time = System.currentTimeMillis();
		if (time-lastSwitchTime<1000) {
			return;
		}
		lastSwitchTime = time;
		streamer.switchCamera();
	}

	@Override
	protected void onLiveStopped() {
		if(streamer!=null){
			streamer.stopStream();
		}
		if(liveInfo!=null){
			Intent it = new Intent(currentActivity, LiveEndActivity.class);
			it.putExtra("intent_live_id", liveInfo.getLiveid());
			// Type 1 makes LiveEndActivity keep its income and share sections, which it hides for
			// type 0.
			it.putExtra("intent_live_type", 1);
			it.putExtra("live_end_share_title", liveInfo.getLivedesc());
			startForward(it);
		}
	}

	public void addLightCount() {
		// Wires the switch button to the rate-limited camera switch.
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendChatText();
			}
		});
	}

	/**
	 * Set by info code 0 and never cleared; onResume starts a reconnect loop only once it is true.
	 */
	private boolean liveStarted = false;

	private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {

		@Override
		public void onError(int what, int msg1, int msg2) {
			// every error except the listed ones reconnects in the background
			switch (what) {
				case -1004:
				case -1003:
				case -2007:
				case -2006:
				case -2005:
				case -2004:
				case -2003:
				case -2002:
				case -2001:
				case -1011:
				case -1010:
				case -1009:
				case -1008:
				case -1007:
				case -1006:
					break;
				default:
					// Mirrors the onResume loop but sends no resume event. It re-applies the push
					// URL first and skips the retry once the executor is shut down.
					streamer.updateUrl(pushUrl);
					if (executorService.isShutdown()) {
						break;
					}
					executorService.submit(new Runnable() {

						@Override
						public void run() {
							try {
								boolean stop = true;
								while (stop) {
									Thread.sleep(500);
									if (resumed) {
										if (streamer.startStream()) {
											stop = false;
										}
									}
								}
							} catch (InterruptedException e) {
							}
						}
					});
					break;
			}

			// This switch is independent of the first one: these four codes, already excluded from
			// reconnecting, also stop the camera preview.
			switch (what) {
				case -2007:
				case -2006:
				case -2002:
				case -2001:
					streamer.stopCameraPreview();
					break;
				default:
					break;
			}
		}

	};

	private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {

		@Override
		public void onInfo(int what, int arg1, int arg2) {
			switch (what) {
				case 0:
					// Marks the stream as started so later resumes reconnect, and posts a refresh
					// event on the default EventBus.
					liveStarted = true;
					EventBus.getDefault().post(new PrepareLiveActivity.RefreshEvent());
					break;
				case 1:
					break;
				case 1000:
					// Antibanding is set before the stream start attempt.
					setAntibanding();
					streamer.startStream();
					break;
				case 3001:
					// show the network hint once sending has been slow for more than 3 seconds
					if (slowSendStartTime == 0) {
						slowSendStartTime = System.currentTimeMillis();
					}
					// Example: a first 3001 at 10000 ms records the start time. Another at 12000
					// ms (2000 ms elapsed) shows nothing, and one at 13500 ms (3500 > 3000) posts
					// the hint. View changes go through handler.
					if (System.currentTimeMillis() - slowSendStartTime > 3000) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								networkHintView.setVisibility(View.VISIBLE);
							}
						});
					}
					break;
				case 3002:
					// Clearing the start time makes the next slow period count from its own first
					// 3001.
					slowSendStartTime = 0;
					handler.post(new Runnable() {
						@Override
						public void run() {
							networkHintView.setVisibility(View.GONE);
						}
					});
					break;
				default:
					break;
			}
		}
	};

	private StatsLogReport.OnLogEventListener logEventListener = new StatsLogReport.OnLogEventListener() {

		@Override
		public void onLogEvent(StringBuilder singleLogContent) {
			Logger2.debug("LiveActivity", "***onLogEvent : " + singleLogContent.toString());
		}
	};

	/**
	 * 0 means no slow-sending period is being timed.
	 */
	private long slowSendStartTime = 0;
}
