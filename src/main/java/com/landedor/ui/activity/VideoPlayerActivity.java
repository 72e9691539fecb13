/*
 * Plays a live stream for a viewer and lays a gift panel, follow button and coin balance over the
 * video. The JoinRoom passed in the launching intent supplies the stream URL and anchor data.
 * initLiveUi wires the views, loads the gift list, fills in anchor info, builds the media player
 * and starts an async prepare, shows a blurred cover as the loading background, then joins the
 * room on the server. The player callbacks start playback, schedule the restart and stats timers,
 * re-prepare on error, and drop the loading cover on the first rendered frame. Static helpers
 * route notification taps either to a live screen or to the end screen.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.adapter.PresentPagerAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.event.UserInfoEvent;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.JoinRoom;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.model.MessageType;
import com.landedor.ui.model.PresentEntity;
import com.landedor.ui.model.SendPresent;
import com.landedor.ui.model.SyncPresentList;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.FastBlur;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.MqttMessageSender;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

import shouji.gexing.framework.utils.FileUtils;
import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ScreenUtils;

public class VideoPlayerActivity extends LiveBaseActivity {

    /**
     * Read from the "intent_join_room" extra in initLiveUi. Its live info play URL feeds the first
     * prepare, the error retry and the resume reload.
     */
    private JoinRoom joinRoom;
    private ViewPager presentPager;
    private PresentPagerAdapter presentAdapter;
    private LinearLayout indicatorLayout;
	private TextView myBalanceText;
	private View sendPresentView;
	private View continueSendView;
	private TextView continueSendText;
	private TextView playerInfoText;
	private ImageView loadingBgImage;
    private View liveLoadingBgView;
    private SurfaceView videoView;
    private SurfaceHolder surfaceHolder;

	/**
	 * playStartTime and preparedTime are set in onPrepared, and prepareStartTime just before
	 * prepareAsync. These timestamps are read only by statsUpdater, which shows their differences
	 * as prepare time and bitrate.
	 */
	private long playStartTime = 0;
	private long prepareStartTime = 0;
	private long preparedTime = 0;
	/**
	 * createStartTime and createEndTime bracket onCreate, and their gap is shown as the OnCreate
	 * time.
	 */
	private long createStartTime = 0;
	private long createEndTime = 0;
	/**
	 * Read from the "is_debug_user" preference. A value of 1 shows playerInfoText and schedules
	 * the stats refresh. Any other value hides the text and schedules no refresh.
	 */
	private int debugUserFlag;

	/**
	 * Each timer is cancelled before it is rescheduled in onPrepared, so a repeated prepare (for
	 * example after an error retry) leaves at most one stats task and one restart task running.
	 */
	private ScheduledFuture<?> statsTimer;
	private ScheduledFuture<?> restartTimer;

	private KSYMediaPlayer mediaPlayer;

    /**
     * restartRunnable calls start() only while this flag is false. onPause and onResume both
     * assign false.
     */
    private boolean resumed = false;
    /**
     * The gift the send buttons buy. It is set to the first gift when the list loads, and replaced
     * by onEvent(PresentEntity).
     */
    private PresentEntity selectedPresent = null;
    /**
     * Filled only by the gift sync callback. Its empty check stops a second sync response from
     * adding the gifts to the adapter twice.
     */
    private List<PresentEntity> presentList = new ArrayList<>();
    /**
     * Becomes true once the first frame renders. The cover-loading code checks it so a late
     * blurred cover never replaces the video.
     */
    private boolean playing = false;

    /**
     * Carries a user. onEvent(UserEvent) sends a follow message only when that user is the anchor
     * of this room.
     */
    public static class UserEvent {
        TutuUsers user;
        public UserEvent(TutuUsers user) {
            this.user = user;
        }
    }

    /**
     * Runs once prepareAsync finishes, both on the first prepare and after each error retry.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {

            preparedTime = System.currentTimeMillis();
            playStartTime = System.currentTimeMillis();

            // Scales the video to fill the surface and crops whatever overflows.
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.start();

            if (debugUserFlag == 1) {
                if (statsTimer != null) {
                    statsTimer.cancel(true);
                }
                // Starts at once and repeats every 3 s. The work is posted to the UI thread
                // because statsUpdater writes to a TextView.
                statsTimer = scheduler.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerActivity.this.runOnUiThread(statsUpdater);
                    }
                }, 0, 3, TimeUnit.SECONDS);
            }

            if (restartTimer != null) {
                restartTimer.cancel(true);
            }
            // The first run comes 10 s after prepare, then one every 3 s. Each run calls start()
            // on the player, subject to the resumed flag.
            restartTimer = scheduler.scheduleWithFixedDelay(restartRunnable, 10, 3, TimeUnit.SECONDS);
        }
    };

    /**
     * Builds the multi-line debug text from the player's decoded size, QoS buffers and media meta.
     * A null player (after onDestroy) is skipped.
     */
    private Runnable statsUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
			long playbackTime = System.currentTimeMillis() - playStartTime;
			// Bits divided by milliseconds gives kilobits per second. For example, 1,250,000 bytes
			// decoded over 10,000 ms is 10,000,000 / 10,000 = 1000 kb/s. The check on playbackTime
			// avoids dividing by zero right after prepare.
			long bitrate = playbackTime > 0 ? mediaPlayer.getDecodedDataSize() * 8 / playbackTime : 0;
			String info =  "SDK Version：" + KSYMediaPlayer.getVersion();

			info += "\n码率：" + bitrate + " kb/s";

			KSYQosInfo qosInfo = mediaPlayer.getStreamQosInfo();
			if (qosInfo != null) {
				info += "\n音频缓冲时间：" + qosInfo.audioBufferTimeLength + "ms";
				info += "\n视频缓冲时间：" + qosInfo.videoBufferTimeLength + "ms";
                info += "\n音频缓冲数据：" + FileUtils.formatFileSize(qosInfo.audioBufferByteLength);
				info += "\n视频缓冲数据：" + FileUtils.formatFileSize(qosInfo.videoBufferByteLength);
                info += "\n音频总数据：" + FileUtils.formatFileSize(qosInfo.audioTotalDataSize);
                info += "\n视频总数据：" + FileUtils.formatFileSize(qosInfo.videoTotalDataSize);
                info += "\n已下载流量：" + FileUtils.formatFileSize(qosInfo.totalDataSize);
            }

			info += "\n准备时间：" + (preparedTime - prepareStartTime) + "ms";
			// The meta fields are added only when parsing succeeds, and the two timings only when
			// they are positive.
			KSYMediaMeta meta = KSYMediaMeta.parse(mediaPlayer.getMediaMeta());
			if (meta != null) {
				int httpConnect = meta.mHttpConnectTime;
				if (httpConnect > 0) {
					info += "\nHttp连接时间：" + (int) Double.valueOf(httpConnect).doubleValue() + "ms";
				}
				int dns = meta.mAnalyzeDnsTime;
				if (dns > 0) {
					info += "\nDNS时间：" + dns + "ms";
				}
			}

        	info += "\nOnCreate时间：" + (createEndTime - createStartTime);
        	// bufferEmptyCount is shown as the stall count.
        	info += "\n卡頓次数：" + mediaPlayer.bufferEmptyCount();

			playerInfoText.setText(info);
		}
    };

	/**
	 * Any exception from start() is swallowed, so a player in a bad state does not crash the timer
	 * thread.
	 */
	private Runnable restartRunnable = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				try {
					if (!resumed) {
						mediaPlayer.start();
					}
				} catch (Exception e) {
				}
			}
		}
	};

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            long duration = mediaPlayer.getDuration();
            long bufedPos = duration * i / 100;
        }
    };

    
    /**
     * paused comes from the base class. The info code 50001 case below clears it. When playback
     * ends while it is clear, the end screen opens and this activity finishes.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
        	if (!paused) {
        	    onLiveStopped();
        		finish();
        	}
        }
    };

    /**
     * Logs the error codes, then resets the player and prepares the same URL again.
     * preparedListener restarts playback and the timers once that prepare completes.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger2.log("live_error", what + "   extra : " + extra);

            try {
                String dataSource = joinRoom.getLiveinfo().getPlayurl();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.prepareAsync();
                // Attaches the current surface holder to the player after the reset.
                mediaPlayer.setDisplay(surfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            Logger2.log("IMediaPlayer.OnInfoListener   info " + i);
            switch (i) {
                // The 20 ms post runs the UI updates on the handler after the callback returns. It
                // marks playback as playing, hides the loading cover and reports result 5 for the
                // chat group.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 开始渲染
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playing = true;
                            liveLoadingBgView.setVisibility(View.GONE);
                            reportAddGroupResult(liveInfo.getChatgroupid(), 5);
                        }
                    }, 20);

                    break;
                case 50001:
                    paused = false;
                    break;
            }

            return false;
        }
    };

    /**
     * Keeps the player's display in step with the surface. Before the player exists the calls are
     * skipped. On destroy the display is cleared so the player stops drawing to a surface that is
     * going away.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Each tick lowers the count and stores it with setCountdown, because onTick gets a copy. It
     * shows the new count and reposts itself after 100 ms. Starting from 35 it shows 34 down to 0
     * over 35 ticks, and the 36th tick, at 0, restores the send button. The whole run takes about
     * 3.6 s.
     */
    private CountdownTask countdownTask = new CountdownTask() {
		@Override
		public void onTick(int seconds) {
			if (seconds > 0) {
                seconds--;

                setCountdown(seconds);
                continueSendText.setText("" + seconds);

				handler.postDelayed(countdownTask, 100L);
			} else {
                sendPresentView.setVisibility(View.VISIBLE);
                continueSendView.setVisibility(View.GONE);
			}
		}
    };

    /**
     * If the gift panel is open, back only closes it. When the screen was opened from a
     * notification, the main screen is started first if this is the only activity left.
     */
    @Override
    public void onBackPressed() {
        if (hidePresentPanel()) {
            return;
        }

        if ("notification".equals(getIntent().getStringExtra("intent_from_where"))) {
            exitToMainIfLast(currentActivity);
        }

        super.onBackPressed();
    }

    @Override
    public void initScreenWidth() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_follow:
                // Asks for the relation code with the anchor. That code drives the follow message,
                // the follow button and a system info refresh.
                fetchLiveStatus(liveInfo.getUid(), new JsonResponseListener<Integer>(currentActivity) {
                    @Override
                    public void handleData(Integer retCode) {
                        notifyFollow(retCode);
                        updateFollowButton(retCode);
                        MyApplication.getInstance().fetchSysInfo(1);
                    }
                });
                break;
            case R.id.iv_present:
                // Opens the gift panel and hides the chat while it is showing.
                setupStatusBar();

                panelView.setVisibility(View.VISIBLE);
                setChatVisibility(View.INVISIBLE);
                break;
            // Both buttons do the same thing. loadRoomMembers starts the countdown that keeps the
            // continue-send button up, and initUserList buys the selected gift.
            case R.id.tv_send_present:
            case R.id.ll_continue_send:
                loadRoomMembers();
                initUserList();
                break;
            case R.id.ll_charge:
                Intent intent = new Intent(currentActivity, MyCoinActivity.class);
                intent.putExtra("intent_from_live", true);
                // Opens the coin screen, marked as launched from a live room, with request code 2.
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two timestamps wrap the whole creation, including the base class's onCreate, for the
        // debug stats.
        createStartTime = System.currentTimeMillis();

		setContentView(R.layout.activity_video_player);

        super.onCreate(savedInstanceState);

		createEndTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
		// Releasing the player and setting it to null makes statsUpdater, restartRunnable and the
		// surface callbacks return early from then on.
		super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
		}
	}

    /**
     * Makes the given present the selection. The send button is enabled only if the present is
     * marked selected. The send view replaces the continue view, and any pending countdown tick is
     * removed.
     */
    @SuppressWarnings("unused")
    public void onEvent(PresentEntity present) {
        selectedPresent = present;
        sendPresentView.setEnabled(present.isSelected());
        sendPresentView.setVisibility(View.VISIBLE);
        continueSendView.setVisibility(View.GONE);
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        "notification".equals(intent.getStringExtra("intent_from_where"));
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = false;

        super.onResume();

        // Refreshes the balance from the current user each time the screen returns to the front.
        myBalanceText.setText("" + MyApplication.getInstance().getCurrentUser().getCoinnum());
    }

    /**
     * Adds size indicator dots to indicatorLayout and selects the first one. It appends without
     * clearing, so it runs once per gift-list load.
     */
    private void showUserCard(int size) {
        for (int i = 0; i < size; i++) {
            View indicator = new View(currentActivity);
            final int width = (int) getResources().getDimension(R.dimen.present_indicator_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            final int margin = (int) getResources().getDimension(R.dimen.present_indicator_margin);
            params.setMargins(margin, 0, margin, 0);
            indicator.setLayoutParams(params);
            indicator.setBackgroundResource(R.drawable.selector_present_indicator);
            if (i == 0) {
                indicator.setSelected(true);
            }

            indicatorLayout.addView(indicator);
        }
    }

    /**
     * inSampleSize 2 halves each side of the decoded bitmap, which means a quarter of the pixels.
     * A garbage collection is requested before the decode.
     */
    private BitmapFactory.Options createDecodeOptions(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Sends the FOLLOW message for this live only when the relation code means the viewer follows
     * the anchor.
     */
    private void notifyFollow(final int retCode) {
        if (!BaseMccUser.hasFollow(retCode)) {
            return;
        }
        MqttMessageSender.getInstance().sendCustomMessage(this,
                MessageType.FOLLOW, liveInfo.getLiveid());
    }

    /**
     * The follow button is hidden when the code means already following, and shown otherwise.
     */
    private void updateFollowButton(int retCode) {
        if (BaseMccUser.hasFollow(retCode)) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped when opened from a notification, because openRoomOrEnd already joined the room
     * before starting this screen. Otherwise it joins the room and replaces liveInfo with the
     * server copy.
     */
    private void addLightCount() {
        if ("notification".equals(getIntent().getStringExtra("intent_from_where"))) {
        	return;
        }

        ApiClient.getInstance().joinLiveRoom(currentActivity, liveInfo.getLiveid(), new JsonResponseListener<JoinRoom>(currentActivity) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable
                    error) {
                super.handleFailure(statusCode, headers, responseString, error);
            }

            @Override
            public void handleData(JoinRoom joinRoom) {
                if (joinRoom != null) {
                    liveInfo = joinRoom.getLiveinfo();

                    // When the server reports the live has ended, the end screen opens and this
                    // screen finishes.
                    if (liveInfo.getIsliving() == 0) {//客户端收到消息如果发现是已经结束了就不显示直播界面
                        onLiveStopped();
                        finish();
                    }
                    
                    notifyAnchorBreak();
                    addSystemMessage(joinRoom.getJionroomsystemmsg());
                }
            }
        });
    }

	/**
	 * Shows the continue-send view at 35 and starts the countdown. Pending ticks are removed
	 * first, so repeated taps restart one tick chain instead of stacking several.
	 */
	private void loadRoomMembers() {
        sendPresentView.setVisibility(View.GONE);
        continueSendView.setVisibility(View.VISIBLE);
        continueSendText.setText("35");
        countdownTask.setCountdown(35);
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 100L);
    }

    /**
     * Registers the surface callback, then builds the player with every listener attached.
     * surfaceCreated can fire before the player exists, which is why it checks for null.
     */
    private void initChatList() {
        surfaceHolder = videoView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        videoView.setKeepScreenOn(true);

        mediaPlayer = new KSYMediaPlayer.Builder(currentActivity).build();
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setScreenOnWhilePlaying(true);

        // Caps the player's buffer at 5 seconds.
        mediaPlayer.setBufferTimeMax(5f);// 缓冲时间设为5秒

        try {
            String dataSource = joinRoom.getLiveinfo().getPlayurl();
            mediaPlayer.setDataSource(dataSource);

            // Marks the start of preparation so the stats can show how long prepare took.
            prepareStartTime = System.currentTimeMillis();
            mediaPlayer.setTimeout(5, 30);

            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Does nothing when no gift is selected. The purchase is sent only if the current coin count
	 * covers the gift price.
	 */
	private void initUserList() {
        final TutuUsers tutuUsers = MyApplication.getInstance().getCurrentUser();

        final PresentEntity present = selectedPresent;
        if (present != null) {
            if (tutuUsers.getCoinnum() >= present.getCoinnum()) {
                ApiClient.getInstance().sendGift(currentActivity, liveInfo.getLiveid(), present.getPicname(), new JsonResponseListener<SendPresent>(currentActivity) {
                    @Override
                    public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                        super.handleFailure(statusCode, headers, responseString, error);
                        // Shows the server's response text as a toast on failure.
                        showToast(responseString);
                    }

                    @Override
                    public void handleData(SendPresent sendPresent) {
                        // The server returns the updated user. It is stored locally and its coin
                        // count shown before the gift is sent to the room.
                        TutuUsers tutuUsers = sendPresent.getUserinfo();
                        updateLocalUserInfo(tutuUsers);
                        myBalanceText.setText("" + tutuUsers.getCoinnum());
                        sendPresent(present);
                    }
                });
            } else {
                // Not enough coins: a toast is shown, the send button comes back and the countdown
                // stops.
                Toast.makeText(currentActivity, "账户余额不足", Toast.LENGTH_SHORT).show();
                sendPresentView.setVisibility(View.VISIBLE);
                continueSendView.setVisibility(View.GONE);
                handler.removeCallbacks(countdownTask);
            }
        }
    }


    private void bindClickListeners() {
        followButton.setOnClickListener(this);
        presentButton.setOnClickListener(this);
        sendPresentView.setOnClickListener(this);
        continueSendView.setOnClickListener(this);
        findViewById(R.id.ll_charge).setOnClickListener(this);
    }

    /**
     * Gets the anchor's "/1080" avatar as a blurred loading background. It decodes the disk-cached
     * file at half size, or loads the image when there is no cached file or reading it throws. The
     * blurred image is applied only while no frame has rendered.
     */
    private void sendChatText() {
        final String coverUrl = ImageUrls.getAvatarUrl(liveInfo.getUid(),
                liveInfo.getUserinfo().getAvatartime(), "/1080");
        Bitmap result = null;
        try {
            File coverFile = imageLoader.getDiskCache().get(coverUrl);
            if (coverFile != null) {
                result = BitmapFactory.decodeFile(coverFile.getAbsolutePath(), createDecodeOptions(2));
            }
        } catch (Exception e) {
        }

        if (result != null) {
            if (!playing) {
                loadingBgImage.setImageBitmap(FastBlur.blur(result, 0.05f, 4));
            }
        } else {
            imageLoader.loadImage(coverUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!playing) {
                        loadingBgImage.setImageBitmap(FastBlur.blur(loadedImage, 0.05f, 4));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Sizes the gift pager to the screen width and half that height, plus 1 when layout params
     * already exist (1080 gives 541, against 540 for new params). It then sets up the adapter and
     * loads the gift list.
     */
    private void setupKeyboardListener() {
        int screenWidth = ScreenUtils.getInstance(currentActivity).getScreenWidth();
        ViewGroup.LayoutParams params = presentPager.getLayoutParams();
        if (params != null) {
            params.width = screenWidth;
            params.height = screenWidth / 2 + 1;
        } else {
            params = new ViewGroup.LayoutParams(screenWidth, screenWidth / 2);
        }

        presentPager.setLayoutParams(params);
        sendPresentView.setEnabled(true);

        presentAdapter = new PresentPagerAdapter(currentActivity);
        presentPager.setAdapter(presentAdapter);
        presentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selects only the dot whose index matches the page, and deselects the rest.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View item = indicatorLayout.getChildAt(i);
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    item.invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A cached JSON list under "present_list" is used directly. Only when it is empty is the
        // list synced from the server and then cached.
        SharedPreferences sp = currentActivity.getSharedPreferences("mcc", Context.MODE_PRIVATE);
        String value = sp.getString("present_list", "");
        final Gson gson = new Gson();
        if (!TextUtils.isEmpty(value)) {
            ArrayList<PresentEntity> presents = gson.fromJson(value, new TypeToken<ArrayList<PresentEntity>>() {
            }.getType());
            // The first gift starts out selected. An empty cached list leaves the selection
            // unchanged but still adds no dots.
            if (!presents.isEmpty()) {
                selectedPresent = presents.get(0);
                selectedPresent.setSelected(true);
            }
            presentAdapter.getPresents().addAll(presents);
            presentAdapter.notifyDataSetChanged();
            showUserCard(presentAdapter.getCount());
        } else {
            final SharedPreferences sp2 = sp;

            ApiClient.getInstance().syncGiftList(currentActivity, new JsonResponseListener<SyncPresentList>(currentActivity) {
                @Override
                public void handleData(SyncPresentList syncPresentList) {
                    if (syncPresentList != null) {
                        List<PresentEntity> presents = syncPresentList.getGiftlist();

                        if (presents != null) {
                            android.content.SharedPreferences.Editor editor = sp2.edit();

                            editor.putString("present_list", gson.toJson(presents));
                            editor.commit();

                            // The gifts are added only if no earlier sync filled presentList.
                            if (presentList.size() == 0 && presents != null && presents.size() > 0) {
                                selectedPresent = presents.get(0);
                                selectedPresent.setSelected(true);
                                presentList.addAll(presents);
                                presentAdapter.getPresents().addAll(presents);
                                presentAdapter.notifyDataSetChanged();
                                showUserCard(presentAdapter.getCount());
                            }
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Fills in the anchor's profile, income count, like count, the viewer's balance and the follow
     * button. With no current user it opens login and finishes instead.
     */
    private void notifyAnchorBreak() {
        updateAnchorInfo(liveInfo.getUserinfo());
		beanNumView.setText("" + liveInfo.getLiveincomebeannum());
		lightCountView.setText("" + liveInfo.getDiggcount());

        TutuUsers user = MyApplication.getInstance().getCurrentUser();
        if (user == null) {
            startForward(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        myBalanceText.setText("" + user.getCoinnum());
        updateFollowButton(liveInfo.getUserinfo().getRelation());
    }

    @Override
    protected void initLiveUi() {
		// The JoinRoom and liveInfo are read before the base initLiveUi runs. A missing
		// "intent_join_room" extra would fail here.
		joinRoom = (JoinRoom) getIntent().getSerializableExtra("intent_join_room");
		liveInfo = joinRoom.getLiveinfo();

        super.initLiveUi();

        // The debug flag decides whether the stats text is visible.
        SharedPreferences sp = getSharedPreferences("mcc", Context.MODE_PRIVATE);
        debugUserFlag = sp.getInt("is_debug_user", 0);
        if (debugUserFlag == 1) {
        	playerInfoText.setVisibility(View.VISIBLE);
	    } else {
	    	playerInfoText.setVisibility(View.GONE);
	    }

		findViewById(R.id.iv_switch).setVisibility(View.GONE);
        liveLoadingBgView.setVisibility(View.VISIBLE);
        bindClickListeners();
        setupKeyboardListener();
        notifyAnchorBreak();
        addSystemMessage(joinRoom.getJionroomsystemmsg());
        // The player is built only after the views and listeners are ready, because its callbacks
        // touch them.
        initChatList();
        scheduleRefresh(0);
        setAnchorMode(false);
        // On resume the player reloads the room's play URL, and any failure is only logged.
        resumeListener = new Resumable() {
            @Override
            public void resume() {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.reload(joinRoom.getLiveinfo().getPlayurl(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        sendChatText();
        // Joining the room comes last, so its answer can end the screen or update what was just
        // drawn.
        addLightCount();
    }

    @Override
    protected void findViews() {
        super.findViews();

        presentPager = (ViewPager) findViewById(R.id.vp_present);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        // panelView is a base-class field. It is bound here to the gift container that onClick
        // shows.
        panelView = findViewById(R.id.ll_present_container);
        myBalanceText = (TextView) findViewById(R.id.tv_my_balance);
        continueSendText = (TextView) findViewById(R.id.tv_continue_send);
        playerInfoText = (TextView) findViewById(R.id.tv_player_info);
        sendPresentView = findViewById(R.id.tv_send_present);
        continueSendView = findViewById(R.id.ll_continue_send);
        loadingBgImage = (ImageView) findViewById(R.id.iv_live_loading_bg);
        liveLoadingBgView = findViewById(R.id.fl_live_loading_bg);
        videoView = (SurfaceView) findViewById(R.id.video_view);
       
    }

    /**
     * Opens the end screen with the live id, type 0 and the live description as share title. It
     * does nothing when liveInfo is null.
     */
    @Override
    protected void onLiveStopped() {
        if (liveInfo != null) {
            Intent intent = new Intent(currentActivity, LiveEndActivity.class);
            intent.putExtra("intent_live_id", liveInfo.getLiveid());
            intent.putExtra("intent_live_type", 0);
            intent.putExtra("live_end_share_title", liveInfo.getLivedesc());
            startForward(intent);
        }
    }
    
    /**
     * If a live screen is already in front, the notice goes to it (singleTop: onNewIntent).
     * Otherwise the room is joined first to choose between the player and the end screen. NEW_TASK
     * is needed because context may not be an activity.
     */
    public static void openFromNotification(Context context, final int liveType, final String liveId) {
        final String topActivityName = LiveBaseActivity.getTopActivityName(context);
        if (LiveActivity.class.getName().equals(topActivityName)) {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_from_where", "notification");
            intent.putExtra("intent_live_id", liveId);
            context.startActivity(intent);
        } else if (VideoPlayerActivity.class.getName().equals(topActivityName)) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_from_where", "notification");
            intent.putExtra("intent_live_id", liveId);
            context.startActivity(intent);
        } else {
            // No live screen is in front, so the room is joined first.
            openRoomOrEnd(context, liveId, "notification");
        }
    }

    /**
     * Updates the follow button only for events about this room's anchor.
     */
    public void onEvent(UserInfoEvent event) {
        if (event.userInfo != null && event.userInfo.getUid() == liveInfo.getUid()) {
            updateFollowButton(event.userInfo.getRelation());
        }
    }

    /**
     * Sends the follow message only when the event's user is this room's anchor.
     */
    public void onEvent(UserEvent event) {
        if (event.user != null && event.user.getUid() == liveInfo.getUid()) {
            notifyFollow(event.user.getRelation());
        }
    }

    /**
     * Wraps the LiveInfo in a new JoinRoom. No NEW_TASK flag is added, so the context has to be an
     * activity.
     */
    public static void start(Context context, LiveInfo liveInfo) {
        JoinRoom joinRoom = new JoinRoom();
        joinRoom.setLiveinfo(liveInfo);
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("intent_join_room", joinRoom);
        context.startActivity(intent);
    }

    /**
     * Joins the room, then starts this player if the live is running or the end screen if it is
     * not. fromWhere is passed along so the player can skip its own join and handle back from a
     * notification.
     */
    private static void openRoomOrEnd(final Context context, final String liveId, final String fromWhere) {
        ApiClient.getInstance().joinLiveRoom(context, liveId, new JsonResponseListener<JoinRoom>(context) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable
                    error) {
                super.handleFailure(statusCode, headers, responseString, error);
            }

            @Override
            public void handleData(JoinRoom joinRoom) {
                if (joinRoom != null) {
                    LiveInfo liveInfo = joinRoom.getLiveinfo();

                    Intent intent;

                    if (liveInfo.getIsliving() == 1) {
                        intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("intent_join_room", joinRoom);
                    } else {
                        intent = new Intent(context, LiveEndActivity.class);
                        intent.putExtra("intent_live_id", liveInfo.getLiveid());
                        intent.putExtra("intent_live_type", 0);
                        intent.putExtra("live_end_share_title", liveInfo.getLivedesc());
                    }

                    intent.putExtra("intent_from_where", fromWhere);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * When this is the only activity left, it starts the main screen and finishes without
     * animation, so leaving does not close the app.
     */
    public static void exitToMainIfLast(BaseActivity currentActivity) {
        if (getActivityCount((Context) currentActivity) <= 1) {
            currentActivity.startActivity(new Intent(currentActivity, MainActivity.class));
            currentActivity.finishWithoutAnimation();
        }
    }

    /**
     * Holds a count that run passes to onTick. onTick must store the new value itself with
     * setCountdown, because the int reaches it by value.
     */
    private abstract static class CountdownTask implements Runnable {
    	private int seconds = 0;
    	
    	public void setCountdown(int seconds) {
    		this.seconds = seconds;
    	}
    	
        public abstract void onTick(int seconds);

        @Override
        public void run() {
            onTick(seconds);
        }
    }
}
