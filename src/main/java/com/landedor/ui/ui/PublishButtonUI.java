/*
 * Publish menu view: a page of text buttons that open the publishing activities, plus a second
 * page with DIY and video that More opens and the back image closes. accessButtonClick exposes the
 * private onButtonClick to other classes, and the item click listener is created with this view.
 * On every attach, startEnterAnimation posts one runnable per first-page button at 50 ms steps.
 * startExitAnimation posts the exit runnables in reverse order. createEnterAnimator and
 * createExitAnimator build the 400 ms translation animators, each finishing through a listener
 * that receives the view and a callback.
 */
package com.landedor.ui.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.ChooseImageActivity;
import com.landedor.ui.activity.DIYImageActivity;
import com.landedor.ui.activity.PrepareLiveActivity;
import com.landedor.ui.activity.PublishTextValActivity;
import com.landedor.ui.api.ApiClient;

public class PublishButtonUI extends FrameLayout {
    Context context;
    View publishLayout;
    TextView touxiangButton, qianmingButton, wangmingButton, biaoqingButton, moreButton, liveButton,
            diyButton, videoButton;
    OnClickListener externalClickListener;
    private ImageView backImage;

    static void accessButtonClick(PublishButtonUI ui, View view) {
        ui.onButtonClick(view);
    }

    public PublishButtonUI(Context context, OnClickListener clickListener) {
        super(context);
        this.context = context;
        externalClickListener = clickListener;
        inflate(context, R.layout.ui_publish_button, this);
        bindViews();
        setListeners();
    }

    private void setListeners() {
        publishLayout.setOnClickListener(new PublishLayoutClickListener(this));
    }

    private void bindViews() {
        publishLayout = findViewById(R.id.publish_layout);
        // Starts disabled, so its click listener does not fire until the layout is enabled.
        publishLayout.setEnabled(false);
        touxiangButton = (TextView) findViewById(R.id.publish_touxiangming);
        qianmingButton = (TextView) findViewById(R.id.publish_qianming);
        wangmingButton = (TextView) findViewById(R.id.publish_wangming);
        biaoqingButton = (TextView) findViewById(R.id.publish_biaoqing);
        liveButton = (TextView) findViewById(R.id.publish_live);
        moreButton = (TextView) findViewById(R.id.publish_more);
        diyButton = (TextView) findViewById(R.id.publish_diy);
        videoButton = (TextView) findViewById(R.id.publish_video);
        backImage = (ImageView) findViewById(R.id.back_img);

        // clickListener is declared further down, but field initializers run before the
        // constructor body, so it is already set when bindViews runs here.
        touxiangButton.setOnClickListener(clickListener);
        qianmingButton.setOnClickListener(clickListener);
        wangmingButton.setOnClickListener(clickListener);
        biaoqingButton.setOnClickListener(clickListener);
        liveButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        diyButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new PublishItemClickListener(this);

    /**
     * Paired buttons share one activity and differ only by a boolean extra. More and back switch
     * pages instead of starting an activity, and video first goes through a privilege check.
     */
    private void onButtonClick(View v) {

        switch (v.getId()) {
            case R.id.publish_touxiangming:
                Intent chooseIntent = new Intent(context, ChooseImageActivity.class);
                chooseIntent.putExtra("isTouxiang", true);
                context.startActivity(chooseIntent);
                break;
            case R.id.publish_qianming:
                Intent intentqm = new Intent(context, PublishTextValActivity.class);
                intentqm.putExtra("isQianming", true);
                context.startActivity(intentqm);
                break;
            case R.id.publish_wangming:
                Intent intentwm = new Intent(context, PublishTextValActivity.class);
                intentwm.putExtra("isQianming", false);
                context.startActivity(intentwm);
                break;
            case R.id.publish_biaoqing:
                Intent intentbq = new Intent(context, ChooseImageActivity.class);
                intentbq.putExtra("isTouxiang", false);
                context.startActivity(intentbq);
                break;
            case R.id.publish_live:
                Intent liveIntent = new Intent(context, PrepareLiveActivity.class);
                context.startActivity(liveIntent);
                break;
            case R.id.publish_more:
                setMenuMode(1);
                break;
            case R.id.publish_diy:
                Intent diyIntent = new Intent(context, DIYImageActivity.class);
                context.startActivity(diyIntent);
                break;
            case R.id.publish_video:
                loadVideoEntry();
                break;
            case R.id.back_img:
                setMenuMode(0);
                break;
        }
    }

    /**
     * No activity is started here. The privilege request's result goes to VideoEntryCallback,
     * which is created with this view and context.
     */
    private void loadVideoEntry() {
        ApiClient.getInstance().checkVideoPrivilege(context, new VideoEntryCallback(this, context));
    }

    /**
     * Mode 0 shows the six first-page buttons and hides the DIY, video and back views. Mode 1 does
     * the reverse, but biaoqingButton becomes INVISIBLE instead of GONE, so it keeps its space in
     * the layout. Other values change nothing.
     */
    private void setMenuMode(int mode) {
        switch (mode) {
            case 0:
                touxiangButton.setVisibility(VISIBLE);
                qianmingButton.setVisibility(VISIBLE);
                wangmingButton.setVisibility(VISIBLE);
                biaoqingButton.setVisibility(VISIBLE);
                liveButton.setVisibility(VISIBLE);
                moreButton.setVisibility(VISIBLE);
                diyButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
                break;
            case 1:
                touxiangButton.setVisibility(View.GONE);
                qianmingButton.setVisibility(View.GONE);
                wangmingButton.setVisibility(View.GONE);
                biaoqingButton.setVisibility(INVISIBLE);
                liveButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                diyButton.setVisibility(VISIBLE);
                videoButton.setVisibility(VISIBLE);
                backImage.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach, so re-adding the view replays the entrance.
        startEnterAnimation();
    }

    private void startEnterAnimation() {
        // Delays go from 0 to 250 ms in 50 ms steps, in the order touxiang, qianming, wangming,
        // live, biaoqing, more.
        touxiangButton.postDelayed(new TouxiangEnterRunnable(this), 0);
        qianmingButton.postDelayed(new QianmingEnterRunnable(this), 50);
        wangmingButton.postDelayed(new WangmingEnterRunnable(this), 100);
        liveButton.postDelayed(new LiveEnterRunnable(this), 150);
        biaoqingButton.postDelayed(new BiaoqingEnterRunnable(this), 200);
        moreButton.postDelayed(new MoreEnterRunnable(this), 250);
    }

    public void startExitAnimation() {

        // The delays run in reverse, so more leaves first and touxiang last after 250 ms. DIY and
        // video are posted as well, whichever page is showing.
        touxiangButton.postDelayed(new TouxiangExitRunnable(this), 250);
        qianmingButton.postDelayed(new QianmingExitRunnable(this), 200);
        wangmingButton.postDelayed(new WangmingExitRunnable(this), 150);
        liveButton.postDelayed(new LiveExitRunnable(this), 100);
        biaoqingButton.postDelayed(new BiaoqingExitRunnable(this), 50);
        moreButton.postDelayed(new MoreExitRunnable(this), 0);

        diyButton.postDelayed(new DiyExitRunnable(this), 50);
        videoButton.postDelayed(new VideoExitRunnable(this), 0);
    }

    /**
     * The start offset is screen height minus view.getY() plus the view height. Example: on a 1920
     * px screen, a view at Y 1500 and 100 px tall starts 520 px lower, with its top at 2020, below
     * the screen. getY includes any current translation. AnticipateOvershootInterpolator with
     * tension 1 first moves the view slightly the wrong way, then overshoots 0 before it settles.
     */
    final ValueAnimator createEnterAnimator(View view, Runnable callBack) {
        ValueAnimator addAnimator = ObjectAnimator.ofFloat(view, "translationY",
                getResources().getDisplayMetrics().heightPixels - view.getY() + view.getHeight(), 0);

        addAnimator.setDuration(400);
        addAnimator.setInterpolator(new AnticipateOvershootInterpolator(1.0f));

        addAnimator.addListener(new EnterAnimatorListener(this, view, callBack));

        return addAnimator;
    }

    /**
     * Mirrors the enter animator: it starts at 0 and ends at the same off-screen offset. The
     * interpolator first pulls the view slightly upward before it drops.
     */
    final ValueAnimator createExitAnimator(View view, Runnable callBack) {
        ValueAnimator addAnimator = ObjectAnimator.ofFloat(view, "translationY",
                0, getResources().getDisplayMetrics().heightPixels - view.getY() + view.getHeight());

        addAnimator.setDuration(400);
        addAnimator.setInterpolator(new AnticipateOvershootInterpolator(1.0f));

        addAnimator.addListener(new ExitAnimatorListener(this, view, callBack));

        return addAnimator;
    }


}
