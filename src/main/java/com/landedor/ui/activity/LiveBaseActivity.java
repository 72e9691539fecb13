/*
 * Runs a live-room screen as an abstract activity: it shows the anchor's profile, a polled list of
 * room members, a chat list, tap-to-light hearts and present animations, and it exchanges room
 * messages over MQTT. onCreate finds views, builds the UI and subscribes to the room topic, so a
 * subclass must have set liveInfo by then. Incoming MQTT messages flow through mqttListener to
 * dispatchMqttMessage and then handleMessage, which feeds the chat adapter, the present animations
 * or room-state changes such as pause, resume and live break. The member list is fetched on a
 * single-thread scheduler every 5 seconds. That polling starts in onResume, stops in onPause and
 * ends for good in onDestroy. Subclasses supply initScreenWidth and onLiveStopped, and call
 * setAnchorMode to switch between anchor and viewer behaviour.
 */
package com.landedor.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.landedor.ui.R;
import com.landedor.ui.adapter.ChatMessageAdapter;
import com.landedor.ui.adapter.ProfileAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.event.PositionEvent;
import com.landedor.ui.model.BaseMccMessage;
import com.landedor.ui.model.CustomMessage;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.model.LiveRoomMember;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.MessageType;
import com.landedor.ui.model.MqttMessageInfoModel;
import com.landedor.ui.model.PresentEntity;
import com.landedor.ui.model.PresentMessage;
import com.landedor.ui.model.TextMessage;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.MqttMessageSender;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.ui.KeyboardRelativeLayout;
import com.landedor.ui.ui.MemberInfoDialog;
import com.landedor.ui.ui.PresentAnimContainer;
import com.landedor.ui.ui.ShareDialog;
import com.landedor.ui.ui.SpaceItemDecoration;
import com.landedor.ui.ui.SuperPresentAnimView;
import com.landedor.ui.view.FlyHeartLayout;
import com.landedor.ui.view.HeartLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mqtt.live.client.MqttClient;
import mqtt.live.client.MqttManager;
import mqtt.live.client.state.LiveStateListener;
import mqtt.live.client.message.MqttMessageListener;
import mqtt.live.client.message.topic.MqttTopicManager;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.ScreenUtils;

public abstract class LiveBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Custom message types that isDisplayable lets into the chat list. Any other custom type is
     * acted on by handleMessage without being shown.
     */
    private static MessageType[] FILTERED_MESSAGE_TYPES = new MessageType[] {
            MessageType.FOLLOW, MessageType.SYS_MESSAGE, MessageType.LIVE_LIGHT_TEXT
    };

    static {
        MessageType[] types = {MessageType.ENTERROOM, MessageType.EXITROOM, MessageType.LIVE_BREAK,  MessageType.LIVE_PAUSE,MessageType.LIVE_RESUME, MessageType.ANCHOR_BREAK,MessageType.LIVE_LIGHT_IMG};
    }
    
    /**
     * Callback that handleMessage runs when a LIVE_RESUME message arrives. It is only invoked if a
     * subclass has assigned resumeListener.
     */
    public interface Resumable {
        public void resume();
    }


    /**
     * Handler() binds to the Looper of the thread that builds the activity, which is the main
     * thread, so posted runnables touch views safely. It is used for short UI delays.
     */
    protected Handler handler = new Handler();
    /**
     * Single worker thread that runs member-list polling. After onDestroy calls shutdownNow,
     * scheduleRefresh sees isShutdown and schedules nothing more.
     */
    protected ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    protected LiveInfo liveInfo;
    protected ProfileAdapter userAdapter;
    private ChatMessageAdapter chatAdapter;
    protected RecyclerView userListView;
    protected RecyclerView chatListView;
    private FlyHeartLayout flyHeartLayout;
    private View allUserInfoLayout;
    protected View presentButton;
    protected SuperPresentAnimView superPresentView;
    protected View followButton;
    protected View chatZone;
    private View switchChatView;
    private View heartContainer;
    private PresentAnimContainer presentAnimContainer;
    protected View panelView;

    private EditText chatInput;
    private TextView sendButton;
    private View inputLayout;

    protected CircleImageView avatarView;
    private TextView nicknameView;
    protected TextView userCountView;
    protected TextView beanNumView;
    protected TextView lightCountView;
    protected View liverInfoLayout;
    protected ImageView authIconView;
    private KeyboardRelativeLayout keyboardLayout;
    private HeartLayout heartAnimLayout;

    /**
     * The current repeating member-list poll. scheduleRefresh replaces it; it is cancelled in
     * onPause, in onDestroy and whenever the user list's scroll state changes.
     */
    protected ScheduledFuture<?> refreshTask;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions imageOptions;

    /**
     * Last member-list response. It stays null until the first poll succeeds, so the income click
     * falls back to "0".
     */
    protected LiveRoomMember roomMember;

    /**
     * Set only through setAnchorMode. It gates tap-to-light, the back-press confirmation, the
     * anchor-break notification and member-card mode.
     */
    private boolean isAnchor;

    /**
     * Becomes true when a LIVE_PAUSE message is handled; subclasses read it.
     */
    protected boolean paused = false;

    protected Resumable resumeListener = null;

    /**
     * Shared by the root layout and the chat list so that touching them hides the soft keyboard.
     * Returning false lets the touched view still handle the event, so the chat list keeps
     * scrolling.
     */
    private View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            setupStatusBar();
            return false;
        }
    };

    public abstract void initScreenWidth();

    /**
     * Delegates straight to exitLiveRoom, which already runs the request asynchronously and calls
     * back from its listener.
     */
    public void exitLiveRoomAsync(Runnable callback) {
        exitLiveRoom(callback);
    }

    /**
     * Order matters: views must be found before initLiveUi binds them, and liveInfo must be
     * non-null before the room subscription reads its live id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so the stream is not
        // interrupted by screen timeout.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.findViews();
        this.initLiveUi();
        MqttManager.getInstance().registerLiveStateListener(liveStateListener);
        // Subscribes mqttListener to this room's topic; onDestroy unsubscribes the same listener
        // with the same live id.
        MqttManager.getInstance().subscribeLiveRoom(liveInfo.getLiveid(), mqttListener);
        // Paired with disconnectChat(2) and the pending-key removal in onDestroy, which use the
        // same argument and the same class simple name.
        MyApplication.getInstance().connectChat(2);
        MyApplication.getInstance().getPendingKeys().add(getClass().getSimpleName());
        setStatusBarColor2(R.color.black);
        
    }

    protected void findViews() {
        this.keyboardLayout = (KeyboardRelativeLayout) findViewById(R.id.content_view);
        this.avatarView = (CircleImageView) findViewById(R.id.civ_profile);
        this.liverInfoLayout = findViewById(R.id.ll_liver_info);
        this.nicknameView = (TextView) findViewById(R.id.tv_live_room_user_nickname);
        this.beanNumView = (TextView) findViewById(R.id.tv_bean_num);
        this.userCountView = (TextView) findViewById(R.id.tv_live_room_user_count);
        this.authIconView = (ImageView) findViewById(R.id.iv_auth);
        this.userListView = (RecyclerView) findViewById(R.id.rv_live_room_users);
        this.chatListView = (RecyclerView) findViewById(R.id.rv_chat);
        this.flyHeartLayout = (FlyHeartLayout) findViewById(R.id.rl_live_top);
        this.allUserInfoLayout = findViewById(R.id.ll_live_room_all_user_info);
        this.presentButton = findViewById(R.id.iv_present);
        this.superPresentView = (SuperPresentAnimView) findViewById(R.id.spav_super_present);
        this.followButton = findViewById(R.id.iv_follow);
        this.chatZone = findViewById(R.id.ll_chat_zone);
        this.switchChatView = findViewById(R.id.iv_switch_chat);
        this.chatInput = (EditText) findViewById(R.id.et_chat);
        this.sendButton = (TextView) findViewById(R.id.tv_send_msg);
        this.inputLayout = findViewById(R.id.ll_live_input);
        this.heartContainer = findViewById(R.id.ll_heart);
        this.presentAnimContainer = (PresentAnimContainer) findViewById(R.id.ll_present_anim_container);
        this.heartAnimLayout = (HeartLayout) findViewById(R.id.hl_heart);
        this.lightCountView = (TextView) findViewById(R.id.tv_light_count);
    }

    /**
     * Hides the input bar until the keyboard shows, clears the user count until the first poll,
     * and wires listeners, lists, image options and the keyboard watcher.
     */
    protected void initLiveUi() {
        this.inputLayout.setVisibility(View.GONE);
        this.userCountView.setText("");

        bindClickListeners();
        initUserList();
        initChatList();
        // Registration makes EventBus deliver PositionEvent to onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Every load state (loading, empty URI, failure) shows the default avatar.
        // resetViewBeforeLoading clears the old image so a reused view never shows a stale avatar.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avatar_default)
                .showImageForEmptyUri(R.drawable.ic_avatar_default)
                .showImageOnFail(R.drawable.ic_avatar_default)
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled).cacheOnDisc(true)
                .considerExifParams(true).resetViewBeforeLoading(true).build();

        setupKeyboardListener();

        this.chatInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips newlines so the single-line chat input never holds a line break. Setting
                // the cleaned text calls onTextChanged again, but that text has no newline, so it
                // does not loop.
                if (s.toString().contains("\n")) {
                    chatInput.setText(s.toString().replaceAll("\n", ""));
                    chatInput.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Routes the listed buttons to onClick and attaches touch and fly-heart handling to the top
     * area.
     */
    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_user_income).setOnClickListener(this);
        findViewById(R.id.iv_live_share).setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.switchChatView.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        this.liverInfoLayout.setOnClickListener(this);

        // Uses the touch's y coordinate. A touch above the present panel's top closes the panel,
        // and a touch above the visible input bar hides the keyboard. Returning false keeps the
        // event flowing to the fly-heart handling.
        this.flyHeartLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                if (panelView != null && panelView.getTop() > y) {
                    hidePresentPanel();
                }

                if (inputLayout.getVisibility() == View.VISIBLE && inputLayout.getTop() > y) {
                    setupStatusBar();
                }
                return false;
            }
        });

        // Only viewers can light the room; the anchor's taps do nothing. Each tap animates locally
        // and bumps the counter at once, then reports to the server and ignores the reply.
        this.flyHeartLayout.setOnFlyHeartListener(new FlyHeartLayout.OnFlyHeartListener() {

            @Override
            public void onFlyHeart(MotionEvent event) {
                if (liveInfo != null && !isAnchor) {
                    showLightAnimation(event);
                    addLightCount();
                    ApiClient.getInstance().lightLive(currentActivity, liveInfo.getLiveid(),
                            new JsonResponseListener<Void>(currentActivity) {

                                @Override
                                public void handleData(Void response) throws JSONException {
                                }
                            });
                }
            }
        });
    }

    /**
     * Increments the number shown in lightCountView, so "41" becomes "42". If the text is empty or
     * not a number, the parse fails and the counter becomes 1. Each call also floats one heart in
     * heartAnimLayout.
     */
    private void addLightCount() {
        String old = lightCountView.getText().toString();
        int n = 1;
        try {
            n = Integer.valueOf(old) + 1;
        } catch (NumberFormatException e) {
        }
        lightCountView.setText(n + "");
        heartAnimLayout.addHeart();
    }

    private ImageView lightImageView = null;

    /**
     * Shows one expanding, fading heart where the user tapped. Any heart still on screen is
     * removed first, so at most one such image exists at a time.
     */
    private void showLightAnimation(MotionEvent event) {
        // 移除上次的心心
        if (lightImageView != null) {
            lightImageView.setVisibility(View.GONE);
            lightImageView.clearAnimation();
            keyboardLayout.removeView(lightImageView);
        }

        // The final local copy lets the end listener remove this exact image even after the field
        // has moved on to a newer one.
        lightImageView = new ImageView(currentActivity);
        final ImageView lightImageView0 = lightImageView;
        lightImageView0.setImageResource(R.drawable.ic_live_light_red);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ScreenUtils screenUtils = ScreenUtils.getInstance(currentActivity);
        int size = screenUtils.dpToPx(20.0f);
        // Shifts the image up and left of the touch point by 20 dp, converted to pixels for this
        // screen.
        params.leftMargin = (int) event.getX() - size;
        params.topMargin = (int) event.getY() - size;
        keyboardLayout.addView(lightImageView0, params);
        keyboardLayout.invalidate();

        final int animDuration = 300;

        // AnimationSet(true) shares one interpolator. Its 300 ms duration applies to both
        // children, so the heart grows from 1x to 3x around its centre while its alpha goes from 1
        // to 0.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(animDuration);
        Animation scaleAnimation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(scaleAnimation);

        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(alphaAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lightImageView0.setVisibility(View.GONE);
                // Removal is posted 50 ms later instead of being done inside the animation
                // callback, so the parent is not changed while it is still dispatching the
                // finished animation.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        keyboardLayout.removeView(lightImageView0);
                    }
                }, 50);

            }
        });

        lightImageView0.setVisibility(View.VISIBLE);
        lightImageView0.startAnimation(set);
    }

    /**
     * Checks run in order: muted by the anchor (flag from the last member poll), then account
     * status -2, then -1. Any of them stops the send. Only after all pass is the text read and
     * cleared.
     */
    private void sendChatText() {

        if (isForbidden) {
            this.chatInput.setText("");
            DeviceUtil.hideKeyboard(this);
            showToast("您已被主播禁言！");
            return;
        }
        int status = MyApplication.getInstance().getCurrentUser().getStatus();
        // Each blocked status shows its own string resource and leaves the typed text in place.
        // The muted case clears the text and hides the keyboard.
        if (status == -2) {
            showToast(getString(R.string.be_fenghao));
            return;
        }

        if (status == -1) {
            showToast(getString(R.string.be_dongjie));
            return;
        }

        // The input is cleared even when the text is empty. Nothing is sent unless there is text
        // and a liveInfo; the server copy is posted later from onSendSuccess.
        String content = this.chatInput.getText().toString();
        this.chatInput.setText("");
        if (!TextUtils.isEmpty(content) && this.liveInfo != null) {
            MqttMessageSender.getInstance().sendTextMessage(this, content, this.liveInfo.getLiveid());
        }
    }

    /**
     * Swaps the chat area for the input bar while the keyboard is up and restores it afterwards.
     * State -1 is ignored.
     */
    private void setupKeyboardListener() {
        keyboardLayout
                .setOnKeyboardStateChangedListener(new KeyboardRelativeLayout.OnKeyboardStateChangedListener() {

                    @Override
                    public void onStateChanged(int state) {
                        switch (state) {
                            case -1:
                                break;
                            // keyboard shown
                            case -3:
                                chatZone.setVisibility(View.GONE);
                                heartContainer.setVisibility(View.GONE);
                                inputLayout.setVisibility(View.VISIBLE);
                                chatInput.requestFocus();
                                // Slides the member info area out only if it is visible and not
                                // mid-animation. Its visibility becomes GONE only when the slide
                                // ends, so it keeps its space until then.
                                if (isAnimationDone(allUserInfoLayout) && allUserInfoLayout.getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.main_translatey0tof100);
                                    animation.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            allUserInfoLayout.setVisibility(View.GONE);
                                        }

                                    });
                                    allUserInfoLayout.startAnimation(animation);
                                }

                                // Present animations move to 8 dp above the input bar. Only
                                // LinearLayout and RelativeLayout params are handled; any other
                                // parent type keeps its margin.
                                ViewGroup.LayoutParams containerParams = presentAnimContainer
                                        .getLayoutParams();
                                int bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                        getResources().getDisplayMetrics());
                                if (containerParams instanceof LinearLayout.LayoutParams) {
                                    ((LinearLayout.LayoutParams) containerParams).bottomMargin = bottomMargin;
                                } else if (containerParams instanceof RelativeLayout.LayoutParams) {
                                    ((RelativeLayout.LayoutParams) containerParams).bottomMargin = bottomMargin;
                                }

                                break;
                            // keyboard hidden
                            case -2:
                                chatZone.setVisibility(View.VISIBLE);
                                heartContainer.setVisibility(View.VISIBLE);
                                inputLayout.setVisibility(View.GONE);
                                chatInput.clearFocus();
                                // Slides the member info area back in, unless an animation on it
                                // is still running.
                                if (isAnimationDone(allUserInfoLayout)) {
                                    allUserInfoLayout.setVisibility(View.VISIBLE);
                                    Animation animation1 = AnimationUtils.loadAnimation(currentActivity,
                                            R.anim.main_translateyf100to0);
                                    allUserInfoLayout.startAnimation(animation1);
                                }
                                ViewGroup.LayoutParams containerParams2 = presentAnimContainer
                                        .getLayoutParams();
                                // Restores the present container's resting bottom margin from
                                // resources, undoing the 8 dp used while typing.
                                int bottomMargin2 = (int) getResources().getDimension(R.dimen.present_anim_container_margin_bottom);
                                if (containerParams2 instanceof LinearLayout.LayoutParams) {
                                    ((LinearLayout.LayoutParams) containerParams2).bottomMargin = bottomMargin2;
                                } else if (containerParams2 instanceof RelativeLayout.LayoutParams) {
                                    ((RelativeLayout.LayoutParams) containerParams2).bottomMargin = bottomMargin2;
                                }

                                // Re-lays out the chat zone 100 ms after it becomes visible again.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        chatZone.requestLayout();
                                    }
                                }, 100);
                                break;
                        }
                    }
                });
        // Touching the root layout anywhere hides the keyboard.
        keyboardLayout.setOnTouchListener(hideKeyboardListener);
    }

    /**
     * Tells the room the anchor is leaving. Viewers send nothing, and nothing is sent without a
     * liveInfo.
     */
    private void notifyAnchorBreak() {
        if (liveInfo != null && isAnchor) {
            MqttMessageSender.getInstance().sendCustomMessage(this, MessageType.ANCHOR_BREAK,
                    liveInfo.getLiveid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that share flows started by ShareDialog can finish
        // their callbacks.
        UMShareAPI.get(currentActivity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The anchor must confirm before closing the live room, and confirming calls the
        // subclass's initScreenWidth. A viewer leaves at once.
        if (isAnchor) {
            ConfirmDialog comFirmDialog = new ConfirmDialog(currentActivity);
            comFirmDialog.setListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm(Object... param) {
                    initScreenWidth();
                }

                @Override
                public void cancel() {

                }
            });
            comFirmDialog.setHint("确定关闭直播么");
            comFirmDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Opens the contributor screen with the room's income count from the last poll, or "0"
            // before any poll, plus the live id.
            case R.id.ll_user_income:
                String incomeStr = "0";
                if (roomMember != null) {
                    incomeStr = roomMember.getIncomebeannum() + "";
                }
                Intent intent = new Intent(LiveBaseActivity.this, NowTopContributeActivity.class);
                intent.putExtra("", incomeStr);

                intent.putExtra("liveId", liveInfo.getLiveid());
                startWithSlideIn(intent);

                break;
            case R.id.iv_live_share:

                ShareDialog dialog = new ShareDialog(currentActivity, liveInfo);
                dialog.show();

                break;
            case R.id.tv_send_msg:
                sendChatText();
                break;

            // The same button opens the keyboard when the input bar is hidden and hides it when
            // the bar is shown; the keyboard listener then swaps the layouts.
            case R.id.iv_switch_chat:
                if (inputLayout.getVisibility() != View.VISIBLE) {
                    showKeyboard();
                } else {
                    setupStatusBar();
                }
                break;

            // Both the avatar and the info block open the anchor's member card.
            case R.id.civ_profile:
            case R.id.ll_liver_info:
                if (liveInfo != null) {
                    showUserCard(liveInfo.getUid());
                }
                break;

            default:
                break;
        }
    }

    private MemberInfoDialog memberDialog = null;

    /**
     * Fetches the user's profile in the context of this live room and shows it in one
     * MemberInfoDialog. The dialog is created on first use and refilled on later calls. A null
     * response shows nothing.
     */
    private void showUserCard(int uid) {
        if (liveInfo != null) {
            ApiClient.getInstance().getUserInfoFromLive(currentActivity, uid, liveInfo.getLiveid(),
                    new JsonResponseListener<MemberEntity>(currentActivity) {

                        @Override
                        public void handleData(MemberEntity response) throws JSONException {
                            if (response != null) {
                                if (memberDialog == null) {
                                    memberDialog = new MemberInfoDialog(currentActivity);
                                }
                                // isAnchor is passed so the dialog can offer anchor-only actions
                                // for the room.
                                memberDialog.setData(response, isAnchor, liveInfo.getLiveid());
                                memberDialog.show();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in reverse of onCreate: EventBus, polling, the MQTT subscription and state
        // listener, then the pending key and chat connection added at start.
        super.onDestroy();
        EventBus.getDefault().unregister(LiveBaseActivity.this);
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        // After this, scheduleRefresh sees the executor is shut down and schedules nothing, even
        // if a late callback calls it.
        scheduler.shutdownNow();
        MqttManager.getInstance().unsubscribeLiveRoom(liveInfo.getLiveid(), mqttListener);
        MqttManager.getInstance().registerLiveStateListener(null);
        MqttTopicManager.unsubscribe(new String[] {});

        MyApplication.getInstance().getPendingKeys().remove(getClass().getSimpleName());
        MyApplication.getInstance().disconnectChat(2);
    }

    /**
     * EventBus delivers PositionEvent here by the onEvent method name. The event's index is passed
     * on as the uid whose card is shown.
     */
    public void onEvent(PositionEvent event) {
        showUserCard(event.index);
    }

    /**
     * Cancels any running poll and starts a new one. The first run comes after delay seconds and
     * later runs every 5 seconds. A positive delay with a poll already running also loads one page
     * at once. For example, onResume calls scheduleRefresh(0): load now, then every 5 s. A scroll
     * back to the start calls scheduleRefresh(5): load now, then again at 5 s, 10 s and so on.
     */
    protected void scheduleRefresh(int delay) {

        if (refreshTask != null) {
            refreshTask.cancel(true);
            if (delay > 0) {
                loadRoomMembers();
            }
        }

        // Guards against scheduling on a shut-down executor, which would throw
        // RejectedExecutionException.
        if (!scheduler.isShutdown()) {
            refreshTask = scheduler.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    loadRoomMembers();
                }
            }, delay, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Muted flag for this user, refreshed from each member poll (getIsforbiden == 1) and checked
     * before sending chat.
     */
    private boolean isForbidden = false;

    /**
     * Requests one page of room members, using nextFlag as the paging cursor when set. It then
     * updates counters, the user list and the anchor header. Errors are ignored, and the next
     * scheduled poll simply tries again.
     */
    private void loadRoomMembers() {
        if (liveInfo != null) {

            ApiClient.getInstance().getLiveRoomMembers(currentActivity, liveInfo.getLiveid(),
                    nextFlag, new JsonResponseListener<LiveRoomMember>(currentActivity) {

                        @Override
                        public void dismissLoading() {
                            super.dismissLoading();
                            // Resetting the cursor here means that once a request ends, later
                            // polls go back to fetching the first page.
                            nextFlag = null;
                        }

                        @Override
                        public void handleData(LiveRoomMember response) {
                            if (response != null) {
                                isForbidden = response.getIsforbiden() == 1;

                                roomMember = response;
                                int total = response.getTotal();
                                userCountView.setText(total + "");
                                beanNumView.setText("" + response.getIncomebeannum());
                                lightCountView.setText("" + response.getDiggcount());
                                List<LiveRoomMember.LiveRoomUser> users = userAdapter.getUsers();
                                // A null cursor means a first-page fetch, so the list is rebuilt
                                // from scratch. A set cursor means a next page, which is appended.
                                if (nextFlag == null) {
                                    users.clear();
                                }
                                if (total > 0) {
                                    // Drops users already in the list, as judged by LiveRoomUser
                                    // equality, so an appended page never repeats anyone.
                                    response.getList().removeAll(users);
                                    users.addAll(response.getList());
                                }
                                userAdapter.notifyDataSetChanged();
                                // Jumps back to the first user only on a fresh first page, so
                                // paging does not yank the list while the user is scrolling.
                                if (users.size() > 0 && nextFlag==null) {
                                    userListView.scrollToPosition(0);
                                }
                                updateAnchorInfo(response.getLiveroomuserinfo());
                                nextFlag = null;
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts member polling with no initial delay each time the screen returns to the front.
        scheduleRefresh(0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is in the background; onResume starts it again.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    /**
     * Returns the class name of the top activity in this app's task, or "" if none is found.
     */
    public static String getTopActivityOfApp(Context context) {
        if (context == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity"))
                .getRunningTasks(Integer.MAX_VALUE);
        if (runningTasks != null) {
            for (ActivityManager.RunningTaskInfo info : runningTasks) {
                // Matches on the package of each task's base activity, so it finds a task that
                // this app started.
                if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
                    return info.topActivity.getClassName();
                }
            }
        }
        return "";
    }

    /**
     * Returns the class name of the top activity of the foremost running task.
     */
    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity"))
                .getRunningTasks(Integer.MAX_VALUE);
        if (runningTasks != null) {
            Iterator<ActivityManager.RunningTaskInfo> iterator = runningTasks.iterator();
            // Only the first entry in the task list is read.
            if (iterator.hasNext()) {
                return iterator.next().topActivity.getClassName();
            }
        }
        return "";
    }

    /**
     * Returns the number of activities in this app's task.
     */
    public static int getActivityCount(Context context) {
        // Unlike the two helpers above, this one has no null check, so context must be non-null.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity"))
                .getRunningTasks(Integer.MAX_VALUE);
        if (runningTasks != null) {
            for (ActivityManager.RunningTaskInfo info : runningTasks) {
                if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
                    return info.numActivities;
                }
            }
        }
        return 0;
    }

    /**
     * Shows or hides the chat zone, chat list and heart area together, for example when a present
     * panel covers them.
     */
    protected void setChatVisibility(int visibility) {
        this.chatZone.setVisibility(visibility);
        this.chatListView.setVisibility(visibility);
        this.heartContainer.setVisibility(visibility);
    }

    protected void setupStatusBar() {
        DeviceUtil.hideKeyboard(currentActivity);
    }

    /**
     * panelView must be non-null here. Returns true only if the panel was actually open and has
     * now been hidden, with the chat area restored.
     */
    protected boolean hidePresentPanel() {
        if (this.panelView.getVisibility() != View.GONE) {
            panelView.setVisibility(View.GONE);
            setChatVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void initUserList() {

        // The member list scrolls horizontally, and the layout manager is kept so subclasses can
        // read positions.
        userLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.userListView.setLayoutManager(userLayoutManager);

        SpaceItemDecoration decoration = new SpaceItemDecoration();
        decoration.setOffsets(0, 0, getResources().getDimensionPixelSize(R.dimen.item_live_profile_offset), 0);
        userListView.addItemDecoration(decoration);

        userAdapter = new ProfileAdapter();
        this.userListView.setAdapter(userAdapter);

        // Any scroll stops the current poll. When scrolling settles, polling restarts: after 5 s
        // at the start of the list, or after 10 s when scrolled along, in which case the next page
        // is requested through nextFlag.
        userListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A local copy keeps the null check and the cancel acting on the same task.
                ScheduledFuture<?> task = refreshTask;
                if (task != null) {
                    task.cancel(true);
                }


                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // A first fully visible position above 0 means the user has scrolled past the
                    // first member.
                    int total = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int delay = 5;
                    if (total > 0) {
                        delay = 10;
                        // The last loaded user's listflag is the cursor for the next page. The
                        // list is non-empty here, since at least one item is on screen.
                        String flag = userAdapter.getUsers().get(userAdapter.getUsers().size() - 1).getListflag();
                        // If that page is already pending, it returns without scheduling, and
                        // polling stays cancelled until the next scroll.
                        if (nextFlag != null && nextFlag.equals(flag)) {
                            return;
                        }
                        nextFlag = flag;
                    }
                    scheduleRefresh(delay);
                }
            }
        });
    }

    protected LinearLayoutManager userLayoutManager;
    protected LinearLayoutManager chatLayoutManager;

    private void initChatList() {
        chatLayoutManager = new LinearLayoutManager(this);
        chatListView.setLayoutManager(chatLayoutManager);
        this.chatAdapter = new ChatMessageAdapter();
        chatListView.setAdapter(this.chatAdapter);
        // Touching the chat list hides the keyboard while still letting the list scroll.
        chatListView.setOnTouchListener(hideKeyboardListener);
    }

    protected void showKeyboard() {
        DeviceUtil.showKeyboard(currentActivity);
    }

    /**
     * Paging cursor for the member list. Null means fetch the first page; it is set by the scroll
     * listener and cleared when a request ends.
     */
    private String nextFlag = null;

    /**
     * Stores the anchor on liveInfo and refreshes the avatar, nickname and auth badge. It also
     * tells the chat adapter who the anchor is. A null anchor leaves everything as it was.
     */
    protected void updateAnchorInfo(TutuUsers anchor) {
        if (anchor != null) {
            liveInfo.setUserinfo(anchor);
            String avatarUrl = ImageUrls.getAvatarUrl(anchor.getUid(), anchor.getAvatartime(),
                    "/220");
            this.imageLoader.displayImage(avatarUrl, this.avatarView, imageOptions);
            this.nicknameView.setText(anchor.getNickname());
            if (anchor.isAuth()) {
                this.authIconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the header does not shift
                // between verified and unverified anchors.
                this.authIconView.setVisibility(View.INVISIBLE);
            }
            chatAdapter.setCurrentUser(anchor);
        }
    }

    /**
     * Must be called after initLiveUi, because both adapters are created there. It makes members
     * checkable and turns on loading display for the anchor.
     */
    protected void setAnchorMode(boolean isAnchor) {
        this.isAnchor = isAnchor;
        userAdapter.setCheckable(isAnchor);
        chatAdapter.setShowLoading(isAnchor);
    }


    /**
     * Empty or null text shows no toast.
     */
    protected void showToast(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(currentActivity, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Presents and text are always shown. A custom message is shown only if its type string equals
     * one of FILTERED_MESSAGE_TYPES; anything else returns false.
     */
    private boolean isDisplayable(BaseMccMessage msg) {
        if (msg instanceof PresentMessage) {
            return true;
        }
        if (msg instanceof TextMessage) {
            return true;
        }
        if (msg instanceof CustomMessage) {
            String type = ((CustomMessage) msg).getType();
            for (MessageType messageType : FILTERED_MESSAGE_TYPES) {
                if (messageType.getValue().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shown messages are appended to the chat and scrolled into view. Presents also go to both
     * animation views. Custom messages that are not shown are treated as room commands.
     */
    protected void handleMessage(BaseMccMessage msg) {

        if (isDisplayable(msg)) {
            chatAdapter.getMessages().add(msg);
            chatAdapter.notifyDataSetChanged();
            // Scrolls to the list size, one past the last index, to reach the newest message.
            chatListView.smoothScrollToPosition(chatAdapter.getMessages().size());

            if (msg instanceof PresentMessage) {

                this.presentAnimContainer.addMessage((PresentMessage)msg);
                this.superPresentView.enqueue((PresentMessage) msg);
            }
        } else if (msg instanceof CustomMessage) {
            String type = ((CustomMessage) msg).getType();
            // The live ending, or the anchor leaving, tears down MQTT, lets the subclass react
            // through onLiveStopped, and then closes the screen.
            if (MessageType.LIVE_BREAK.getValue().equals(type)
                    || MessageType.ANCHOR_BREAK.getValue().equals(type)) {
                MqttTopicManager.unsubscribe(new String[] {});
                MqttClient.getInstance().disconnect();

                onLiveStopped();
                finishWithoutAnimation();
            }  else if(MessageType.LIVE_LIGHT_IMG.getValue().equals(type)){
                addLightCount();
            }else if (MessageType.LIVE_PAUSE.getValue().equals(type)) {
                paused = true;
            } else if (MessageType.LIVE_RESUME.getValue().equals(type)) {
                // A resume is passed to the subclass listener if one is set.
                if (resumeListener != null) {
                    resumeListener.resume();
                }
            }
        }
    }

    protected void fetchLiveStatus(int liveid, final JsonResponseListener<Integer> response) {
        ApiClient.getInstance().addFollow(LiveBaseActivity.this, liveid, response);
    }

    protected void sendLiveEvent(MessageType type, String context, int roomId) {
        MqttMessageSender.getInstance().sendCustomMessage(LiveBaseActivity.this, type, liveInfo.getLiveid());
    }

    /**
     * Sends one present stamped with the current time in seconds. The combo count comes from
     * recent presents of the same kind, so quick repeats are counted up.
     */
    protected void sendPresent(PresentEntity present) {
        if (liveInfo != null) {
            long now = System.currentTimeMillis()/1000;
            int count = countRecentPresent(present, now);

            MqttMessageSender.getInstance().sendPresentMessage(this, present, 1, count, now, liveInfo.getLiveid());
        }
    }

    /**
     * Latest message for each present kind. Only mergePresentMessage adds to it, and it removes
     * any earlier match first, so it holds at most one message per present.
     */
    private Set<PresentMessage> pendingPresents = new HashSet<PresentMessage>();

    /**
     * Replaces the stored message for this present with the incoming one. Within the animation
     * container's window, the incoming count is overwritten with the previous count + 1; otherwise
     * it is reset to 1. The first of a kind is stored as it arrived.
     */
    private void mergePresentMessage(PresentMessage presentMsg){
        //合并礼物消息
        PresentMessage presentItem = null;
        for (PresentMessage item : pendingPresents) {
            if(presentMsg.getPresent().equals(item.getPresent())){
                presentItem = item;
                break;
            }
        }

        if(presentItem != null){
            if(PresentAnimContainer.isWithinWindow(presentItem, presentMsg)){
                presentMsg.setCount(presentItem.getCount()+1);
            }else{
                presentMsg.setCount(1);
            }
            pendingPresents.remove(presentItem);
            pendingPresents.add(presentMsg);
        }else{
            pendingPresents.add(presentMsg);
        }
    }

    /**
     * Finds the stored message for this present. If it was sent more than 4 s ago, the combo
     * restarts at 1; otherwise it continues. For example, a count of 3 sent at 100 gives 4 at 103
     * but 1 at 105. With none stored, it returns 1.
     */
    private int countRecentPresent(PresentEntity present, long sendTime){
        for (PresentMessage item : pendingPresents) {
            if(present.equals(item.getPresent())){
                if( sendTime - item.getSendTime() > 4){
                    //之前存在超过时限的消息，丢弃捎带次数
                    return 1;
                } else {
                    return item.getCount()+1;
                }
            }
        }
        return 1;
    }

    /**
     * Copies the listed profile and balance fields onto the app-wide current user object, whose
     * other fields stay as they were. users must be non-null.
     */
    protected void updateLocalUserInfo(TutuUsers users) {
        TutuUsers self = MyApplication.getInstance().getCurrentUser();
        self.setFansnum(users.getFansnum());
        self.setBeannum(users.getBeannum());
        self.setCoinnum(users.getCoinnum());
        self.setFollownum(users.getFollownum());
        self.setIncomemoney(users.getIncomemoney());
        self.setSendcoinnum(users.getSendcoinnum());
        self.setAuth(users.isAuth() ? 1 : 0);
        self.setBirth(users.getBirth());
        self.setGender(users.getGender());
        self.setNickname(users.getNickname());
        self.setRichlevel(users.getRichlevel());
    }

    /**
     * True when the view has no animation attached or its last one has finished. It keeps the
     * keyboard handler from starting a slide over a running one.
     */
    private boolean isAnimationDone(View v) {
        Animation a = v.getAnimation();
        return (a == null || a.hasEnded());
    }

    /**
     * Sends an action log entry to the server and ignores the reply.
     */
    protected void submitReport(String type, String desc) {
        ApiClient.getInstance().logSysAction(currentActivity, type, desc,
                new JsonResponseListener<Void>(currentActivity) {

                    @Override
                    public void handleData(Void response) throws JSONException {
                    }

                });
    }

    /**
     * Called when the room ends, after MQTT has been torn down and just before the screen closes.
     */
    protected abstract void onLiveStopped();

    /**
     * SYS_MESSAGE is one of the displayable types, so this local note renders in the chat like
     * received system messages. Empty text is skipped, and the list does not scroll.
     */
    protected void addSystemMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            CustomMessage msg = new CustomMessage();
            msg.setText(message);
            msg.setType(MessageType.SYS_MESSAGE.getValue());
            chatAdapter.getMessages().add(msg);
            chatAdapter.notifyDataSetChanged();
        }
    }

    protected void reportAddGroupResult(String groupid, int mobuserid) {
        // Only failures, meaning a non-positive member id, are reported as an analytics event.
        if (mobuserid <= 0) {
            MobclickAgent.onEvent(getApplicationContext(), "add_group_failed");
        }
    }

    /**
     * Used when sending fails. If the failed message was a custom live-break or anchor-break, the
     * screen shuts down the same way as when one is received.
     */
    private void handleLiveBreak(MqttMessageInfoModel messageInfoModel) {
        if (messageInfoModel.getMsgType().equals("custom")) {
            CustomMessage customMessage = messageInfoModel.getCustomMsg();
            String messageType =  customMessage.getType();
            if (MessageType.LIVE_BREAK.getValue().equals(messageType)
                    || MessageType.ANCHOR_BREAK.getValue().equals(messageType)) {
                MqttTopicManager.unsubscribe(new String[] {});
                MqttClient.getInstance().disconnect();

                onLiveStopped();
                finishWithoutAnimation();
            }
        }
    }



    /**
     * Sends the anchor-break notice first, then tells the server this user left. If there is no
     * liveInfo or application, it returns early and callback never runs.
     */
    public void exitLiveRoom(final Runnable callback) {
        notifyAnchorBreak();

        if(this.liveInfo == null || MyApplication.getInstance() == null){
            return;
        }

        // Uses the application context, so the request and its listener do not depend on this
        // activity still being alive.
        ApiClient.getInstance().exitLiveRoom(MyApplication.getInstance(), liveInfo.getLiveid(),
                new JsonResponseListener<Void>(MyApplication.getInstance()) {
                    @Override
                    public void handleData(Void response) {
                        // do nothing
                    }

                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        // callback runs from dismissLoading, when the request finishes, not only
                        // when handleData receives a result.
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void handleFailure(final int statusCode, final Header[] headers,
                                              final String content, Throwable error) {
                        super.handleFailure(statusCode, headers, content, error);

                    }
                });

    }

    /**
     * Reacts to MQTT connection state. Only the start and last-state events do anything: start
     * subscribes topic group 2 and last-state unsubscribes it.
     */
    private LiveStateListener liveStateListener = new LiveStateListener() {

        @Override
        public void onOpen() {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onLoss() {

        }

        @Override
        public void onLastState() {
            MqttTopicManager.unsubscribeAll(2);
        }

        @Override
        public void onStart() {
            // The application-wide flag ensures the device-up message is sent once per process,
            // not once per live room opened.
            if(!MyApplication.getInstance().chatInitialized){
                MqttMessageSender.getInstance().sendDeviceUpMessage(getApplicationContext());
                MyApplication.getInstance().chatInitialized = true;
            }

            if(MyApplication.getInstance().mqttService != null){
                MyApplication.getInstance().mqttService.setSessionActive(true);
            }
            MqttTopicManager.subscribe(2,new String[] {});
        }
    };

    /**
     * Bridges MQTT callbacks to the screen. Arrivals are dispatched, failed sends are checked for
     * live-break, and successful text sends are also posted to the server.
     */
    private MqttMessageListener<MqttMessageInfoModel> mqttListener = new MqttMessageListener<MqttMessageInfoModel>() {
        @Override
        public void onMessageArrived(MqttMessageInfoModel arg) {
            Log.e("MqttMessageInterfaceIml", "msgArrived===" + arg.getMsgType());
            dispatchMqttMessage(arg);

        }
        @Override
        public void onSendFailure(MqttMessageInfoModel args) {
            handleLiveBreak(args);
            Log.e("MqttMessageInterfaceIml", "msgSendFailure===" + args.getMsgType());
        }

        @Override
        public void onSendSuccess(MqttMessageInfoModel args) {
            Log.e("MqttMessageInterfaceIml", "msgSendSuccess===");
            // Only text messages are mirrored to the server after MQTT delivery succeeds, using
            // this room's live id.
            if ("text".equals(args.getMsgType())) {
                postTextMessage(args.getTextMsg(), liveInfo.getLiveid());
            }
        }

    };
    private void postTextMessage(TextMessage msg, String liveId) {
        ApiClient.getInstance().sendLiveMessage(this, msg.getText(), liveId,
                new JsonResponseListener<Void>(this) {

                    @Override
                    public void handleData(Void response) throws JSONException {

                    }

                });
    }
    /**
     * Copies the sender onto each typed payload, then routes it by message type string. A null
     * model or an unknown type is dropped.
     */
    private void dispatchMqttMessage(MqttMessageInfoModel arg) {
        if (arg == null) {
            return;
        }
        switch (arg.getMsgType()) {
            case "text":
                BaseMccMessage textMessageJson = arg.getTextMsg();
                textMessageJson.setFrom(arg.getFrom());
                handleMessage(textMessageJson);
                break;
            case "custom":
                CustomMessage customMessage = arg.getCustomMsg();
                customMessage.setFrom(arg.getFrom());
                // Light-up messages only bump the counter and never enter the chat list.
                if (customMessage.getType().equals(MessageType.LIVE_LIGHT_IMG.getValue())) {
                    addLightCount();
                } else {
                    handleMessage(customMessage);
                }
                break;
            case "present":
                PresentMessage present = arg.getPresentMsg();
                present.setFrom(arg.getFrom());
                // Merging first sets the present's combo count, so the animations in handleMessage
                // show the merged count.
                mergePresentMessage(present);
                handleMessage(present);
                break;
            default:
                break;
        }
    }



}
