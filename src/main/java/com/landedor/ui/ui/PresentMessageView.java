/*
 * Displays one gift message as a slot that slides in, counts up through combos, and slides out.
 * slideIn marks the view as animating and plays the entry animation. When that animation, or a
 * count animation, ends, the view asks the listener for a combo message: if one is found,
 * showMessage updates the count; if not, nextRunnable is scheduled one second later. If
 * nextRunnable still finds no message, it plays the exit animation and then hideAndNotify, which
 * clears the animating flag and reports onMessageDone. The message field always holds the latest
 * message shown, and it is the anchor for the listener's lookups.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.PresentMessage;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.ui.anim.EasingInterpolator;
import com.landedor.ui.ui.anim.EasingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 单条礼物消息显示的视图
 */
public class PresentMessageView extends FrameLayout {

    /**
     * Set only by slideIn and cleared only by hideAndNotify; the container reads it to choose a
     * free slot.
     */
    private boolean animating = false;

    private CircleImageView avatarView;
    private ImageView authIcon;
    private TextView nameText;
    private TextView msgText;
    private ImageView presentIcon;
    private StrokeTextView countText;


    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions = null;

    private PresentMessage message = null;

    private AnimationEndListener endListener = null;

    public PresentMessageView(Context context) {
        this(context, null);
    }


    private void scheduleNext() {
        // The one-second delay gives a combo message time to arrive before the slot leaves;
        // showMessage cancels it.
        postDelayed(nextRunnable, 1000L);
    }


    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (endListener != null) {
                // The check is repeated because a matching message may have arrived during the
                // delay.
                PresentMessage nextMessage = endListener.findNextMessage(message);
                if (nextMessage != null) {
                    showMessage(nextMessage);
                } else {
                    // Clears any running animation before the exit animation starts from the
                    // view's current state.
                    clearAnimation();
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.present_translate_up);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hideAndNotify();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The view becomes invisible and frees itself only when this exit animation
                    // ends.
                    startAnimation(anim);
                }
            }
        }
    };

    private void initImageOptions() {
        // Memory caching follows the application flag; clearing the view before each load keeps a
        // reused slot from briefly showing the previous sender's avatar or gift.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true);
        imageOptions = builder.build();
    }

    private Animation getContinueTextAnim() {
        AnimationSet set = new AnimationSet(true);
        // Scales from 3x down to 1x around the centre while fading in, so each new count appears
        // to drop into place.
        ScaleAnimation scaleAnim = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);

        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);

        set.setInterpolator(new EasingInterpolator(EasingType.Type.OUT));
        set.setDuration(800L);
        // fillAfter keeps the final scale and alpha after the 800 ms run, so the count stays fully
        // visible.
        set.setFillAfter(true);
        return set;
    }


    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.layout_present_message, this, true);

        avatarView = (CircleImageView)findViewById(R.id.civ_profile);
        authIcon = (ImageView)findViewById(R.id.iv_present_user_auth);
        nameText = (TextView)findViewById(R.id.tv_nickname);
        msgText = (TextView)findViewById(R.id.tv_msg);
        presentIcon = (ImageView)findViewById(R.id.iv_message_present);
        countText = (StrokeTextView)root.findViewById(R.id.stv_count);

        // Starts invisible, taking space but showing nothing until slideIn.
        setVisibility(View.INVISIBLE);
    }

    /**
    * 绑定当前消息到视图上
    * */
    private void bindMessage() {
        if (message != null) {
            MessageInfo from = message.getFrom();
            // The uid string is parsed as an int, so a non-numeric uid throws
            // NumberFormatException here.
            String profilePic = ImageUrls.getAvatarUrl(Integer.parseInt(from.getUid()), from.getAvatartime(), "/220");
            imageLoader.displayImage(profilePic, avatarView, imageOptions);
            nameText.setText(from.getNickname());
            String content = String.format(getContext().getString(R.string.live_present_msg), message.getPresent().getShowname());
            msgText.setText(content);

            if (from.getIsauth() == 1) {
                authIcon.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
            }

            String present = ImageUrls.getGiftPicUrl(message.getPresent().getPicname());
            imageLoader.displayImage(present, presentIcon, imageOptions);
            // Shows the count as "X" followed by showCount, for example "X3".
            countText.setText("X" + this.message.getShowCount());
        }
    }

    public PresentMessage getMessage() {
        return message;
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.endListener = listener;
    }

    public void setMessage(PresentMessage message) {
        // Binds before sliding in so the entry animation already shows the new sender, gift and
        // count.
        this.message = message;
        bindMessage();
        slideIn();
    }

    public PresentMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void hideAndNotify() {
        clearAnimation();
        // The flag is cleared before onMessageDone, so the container sees this slot as free when
        // it dispatches the next message.
        setVisibility(View.INVISIBLE);
        animating = false;
        if (endListener != null) {
            endListener.onMessageDone(message);
        }
    }

    private void animatePresentIcon() {
        presentIcon.clearAnimation();
        // Hides the gift icon during the slot's entry animation, then plays the icon's own entry
        // animation.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.present_img_translate_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        presentIcon.setVisibility(View.VISIBLE);
        presentIcon.startAnimation(anim);
    }

    private void animateCountText() {
        Animation anim = getContinueTextAnim();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endListener != null) {
                    // Same combo check as after the entry animation: each new count either chains
                    // straight into the next one or waits for nextRunnable.
                    PresentMessage nextMessage = endListener.findNextMessage(message);
                    if (nextMessage != null) {
                        showMessage(nextMessage);
                    } else {
                        scheduleNext();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        countText.startAnimation(anim);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void slideIn() {
        // The flag is set first, so the container does not pick this slot again while it is
        // entering.
        animating = true;
        setVisibility(View.VISIBLE);
        // Hides the gift icon during the slot's entry; animatePresentIcon shows it again at the
        // end.
        presentIcon.setVisibility(View.INVISIBLE);
        clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.present_translate_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endListener != null) {
                    // Without a listener nothing is scheduled, so the view stays visible with
                    // animating true.
                    PresentMessage nextMessage = endListener.findNextMessage(message);
                    if (nextMessage != null) {
                        showMessage(nextMessage);
                    } else {
                        scheduleNext();
                    }
                }

                // Runs after the combo check, so the gift icon animates in even when showMessage
                // has already started a count animation.
                animatePresentIcon();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(anim);
    }

    public PresentMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
        // inflateViews must run first because every field it sets is used later; image options
        // only need to be ready before the first bind.
        initImageOptions();
    }

    public void showMessage(PresentMessage newMessage) {
        // Cancels a pending exit so a combo that arrives during the one-second wait keeps the slot
        // on screen.
        removeCallbacks(nextRunnable);
        this.message = newMessage;
        // Only the count text changes; the avatar, name and gift image stay as they were.
        countText.setText("X" + this.message.getShowCount());
        animateCountText();
    }

    public interface AnimationEndListener {

        /*
        * 当前消息显示完成
        * */
        void onMessageDone(PresentMessage message);

        /*
        * 当前消息显示完成后,获取下一条消息
        * */
        PresentMessage findNextMessage(PresentMessage anchor);
    }

}
