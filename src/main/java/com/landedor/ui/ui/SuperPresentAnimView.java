/*
 * Plays full-view animations for two kinds of gift, one at a time, from a FIFO queue. enqueue
 * drops messages whose picture name is neither of the two supported names, appends the rest and
 * calls playNext, which returns at once while the animating flag is set. Each play method sets the
 * flag and shows the view; its own end path clears the flag, hides the view and calls playNext
 * again, so queued messages run back to back. Delayed work runs on a main-looper Handler.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landedor.ui.R;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.PresentMessage;

import java.util.ArrayList;
import java.util.List;

public class SuperPresentAnimView extends FrameLayout {

    private Handler handler;
    /**
     * Set from the start of a play method until its end path runs; playNext checks it so two
     * animations never overlap.
     */
    private boolean animating;
    private List<PresentMessage> pendingMessages;

    private ImageView presentIcon;//动画展示图
    private StrokeTextView pocheNameView, loversNameView;//用户昵称
    private View topNameLayout, bottomNameLayout;//用户昵称所在布局


    public SuperPresentAnimView(Context context) {
        this(context, null);
    }

    public SuperPresentAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPresentAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        animating = false;
        pendingMessages = new ArrayList<>();
        initViews();
        initListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_super_present_anim, this, true);
        presentIcon = (ImageView) findViewById(R.id.iv_super_present);
        pocheNameView = (StrokeTextView) findViewById(R.id.stv_user_name_paoche);
        loversNameView = (StrokeTextView) findViewById(R.id.stv_user_name_happy_lovers);
        topNameLayout = findViewById(R.id.ll_user_name_top);
        bottomNameLayout = findViewById(R.id.ll_user_name_bottom);
    }

    private void initListeners() {

    }

    public void enqueue(PresentMessage message) {
        if (!canPlay(message)) return;
        pendingMessages.add(message);
        playNext();
    }

    private void playNext() {
        if (animating) return;
        if (pendingMessages.size() <= 0) return;

        // Takes the oldest message; canPlay already ensured its name matches one of the two
        // branches.
        PresentMessage message = pendingMessages.remove(0);
        String presentname = message.getPresent().getPicname();
        if("xingfulianren".equals(presentname)) {
            playLoversAnimation(message);
        } else if("paoche".equals(presentname)) {
            playPocheAnimation(message);
        }
    }

    /**
     * Looks up a drawable by resource name in this app's package; Resources.getIdentifier returns
     * 0 when no such name exists.
     */
    public int getDrawableId(String src) {
        return getContext().getResources().getIdentifier(src, "drawable", getContext().getPackageName());
    }

    private boolean canPlay(PresentMessage message) {
        String presentname = message.getPresent().getPicname();
        if("xingfulianren".equals(presentname)) {
            return true;
        } else if("paoche".equals(presentname)) {
            return true;
        }
        return false;
    }


    /**
     * 播放幸福恋人礼物动画
     * @param message
     */
    private void playLoversAnimation(PresentMessage message) {

        // Names show in the bottom layout for this gift; the top layout belongs to the other
        // gift's animation.
        topNameLayout.setVisibility(GONE);
        bottomNameLayout.setVisibility(VISIBLE);

        animating = true;
        setVisibility(VISIBLE);
        // 获取发送礼物用户的信息
        MessageInfo fromMessiageInfo = message.getFrom();
        // A message without a sender shows an empty name.
        String userName = "";
        if(fromMessiageInfo != null) {
            userName = fromMessiageInfo.getNickname();
        }
        loversNameView.setText(userName);
        // 获取动画
        final AnimationDrawable drawable = new AnimationDrawable();
        drawable.setOneShot(true);
        // Loads frames img_happy_lovers_01 to _26 (i runs 1 to 26, zero-padded by %02d), 200 ms
        // each, played once.
        for(int i = 1; i < 27; ++ i) {
            String frameName = String.format("img_happy_lovers_%02d", i);
            drawable.addFrame(getContext().getResources().getDrawable(getDrawableId(frameName)), 200);
        }
        // 播放动画
        presentIcon.setBackgroundDrawable(drawable);
        drawable.start();
        // Cleanup runs after the summed frame durations, 26 frames × 200 ms = 5200 ms; it stops
        // the drawable, clears the flag and background, hides the view and plays the next message.
        int duration = 0;
        int numOfFrames = drawable.getNumberOfFrames();
        for (int i = 0; i < numOfFrames; i++) {
            duration += drawable.getDuration(i);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawable.stop();
                animating = false;
                presentIcon.setBackgroundDrawable(null);
                setVisibility(GONE);
                playNext();
            }
        }, duration);
        // 设置动画
        Animation ferrariBoderTransionShow = AnimationUtils.loadAnimation(getContext(), R.anim.present_sender_translate_in);
        // Clearing first restarts the name slide-in even if an earlier animation is still
        // attached.
        bottomNameLayout.clearAnimation();
        bottomNameLayout.startAnimation(ferrariBoderTransionShow);
    }

    /**
     * 播放跑车礼物动画
     * @param message
     */
    private void playPocheAnimation(PresentMessage message) {

        // Names show in the top layout for this gift.
        topNameLayout.setVisibility(VISIBLE);
        bottomNameLayout.setVisibility(GONE);

        animating = true;
        setVisibility(VISIBLE);
        // 首先调整用户名的位置，用户名紧跟礼物
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topNameLayout.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        topNameLayout.setLayoutParams(params);
        // 显示用户名
        MessageInfo fromMessiageInfo = message.getFrom();
        String userName = "";
        if(fromMessiageInfo != null) {
            userName = fromMessiageInfo.getNickname();
        }
        pocheNameView.setText(userName);
        // 创建动画
        final AnimationDrawable drawable = new AnimationDrawable();
        // Six frames img_ferrari_01 to _06 at 50 ms each, looped, so one cycle takes 300 ms; the
        // drawable keeps cycling until the second translate ends and the background is cleared.
        drawable.setOneShot(false);
        for(int i = 1; i < 7; ++ i) {
            String frameName = String.format("img_ferrari_%02d", i);
            drawable.addFrame(getContext().getResources().getDrawable(getDrawableId(frameName)), 50);
        }
        // 播放动画
        presentIcon.setBackgroundDrawable(drawable);
        drawable.start();

        // 第一段动画入场
        Animation ferrariTransionShowIn = AnimationUtils.loadAnimation(getContext(), R.anim.present_ferrari_translate_in_frist);
        final PresentInterpolator interpolator = new PresentInterpolator();
        ferrariTransionShowIn.setInterpolator(interpolator);
        ferrariTransionShowIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 第二段动画出场
                // 反转跑车
                presentIcon.setRotationY(180); //只反转图片，文字还是正向的
                // 移动名字位置到跑车左侧
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topNameLayout.getLayoutParams();
                params.gravity = Gravity.LEFT;
                topNameLayout.setLayoutParams(params);
                // 启动第二段动画
                Animation ferrariTransionShowOut = AnimationUtils.loadAnimation(getContext(), R.anim.present_ferrari_translate_in_second);
                // The same interpolator instance serves both legs; PresentInterpolator keeps no
                // state between calls.
                ferrariTransionShowOut.setInterpolator(interpolator);
                ferrariTransionShowOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Undoes the mirroring before hiding so the next message starts with the
                        // icon facing its normal way.
                        presentIcon.setRotationY(0);
                        setVisibility(GONE);
                        presentIcon.setBackgroundDrawable(null);
                        animating = false;
                        playNext();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(ferrariTransionShowOut);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(ferrariTransionShowIn);
    }
    /**
     * Maps animation time to progress in three linear pieces that meet: 0 to 0.15 runs at double
     * speed (progress 0 to 0.3), 0.15 to 0.85 at 4/7 speed (0.3 to 0.7, since 0.4 / 0.7 ≈
     * 0.5714286 and 0.3 − 0.15 × 0.5714286 ≈ 0.2142857), and 0.85 to 1 at double speed again (0.7
     * to 1). The motion is fast at both ends and slow in the middle.
     */
    public static class PresentInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.15f) {
                return input * 2;
            } else if (input > 0.85f) {
                return input * 2 - 1;
            } else {
                return input * 0.5714286f + 0.2142857f;
            }
        }
    }

}
