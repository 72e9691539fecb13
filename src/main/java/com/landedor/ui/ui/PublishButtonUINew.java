/*
 * Shows a publish panel: a grid of publish functions split into pages with dot indicators, and
 * routes each tapped function to the screen that creates that content. The constructor inflates
 * the layout, finds the views, builds the pages and wires the panel tap, in that order, since each
 * step uses views set by the one before. A grid tap goes to onFunctionSelected, which first
 * requires a bound phone, then either asks for missing runtime permissions or starts an activity,
 * for posts and videos through a server privilege check in startPublishAction. A panel tap
 * notifies the caller, fades the current page out and then removes the view.
 */
package com.landedor.ui.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.activity.BindPhoneActivity;
import com.landedor.ui.activity.ChooseImageActivity;
import com.landedor.ui.activity.ChooseVideoActivity;
import com.landedor.ui.activity.DIYImageActivity;
import com.landedor.ui.activity.PrepareLiveActivity;
import com.landedor.ui.activity.PublishRecordingActivity;
import com.landedor.ui.activity.PublishTextValActivity;
import com.landedor.ui.activity.PublishXqsActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.dialog.ExternalStorageDialog;
import com.landedor.ui.model.PublishFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 发布按钮
 */
public class PublishButtonUINew extends FrameLayout {

    private Context context;
    /**
     * Caller's listener, run when the panel area is tapped; it may be null, in which case the tap
     * only starts the hide animation.
     */
    private View.OnClickListener clickListener;

    private View publishLayout;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<View> pageViews;
    private ConfirmDialog tipDialog;

    /**
     * Cells per grid page; with the ten functions below, Math.ceil(10 / 6.0) gives two pages,
     * which is also the number of indicator dots.
     */
    private int itemsPerPage = 6;
    /**
     * The order here fixes the order of cells across pages. Each entry's drawable id is also the
     * key that onFunctionSelected switches on, so a new function needs a matching case there or
     * its tap does nothing.
     */
    private List<PublishFunction> functions = Arrays.asList(
            new PublishFunction("头像", R.drawable.publish_touxiang_img_selector),
            new PublishFunction("签名", R.drawable.publish_qianming_img_selector),
            new PublishFunction("语音", R.drawable.publish_recording_img_selector),
            new PublishFunction("壁纸", R.drawable.publish_wallpaper_img_selector),
            new PublishFunction("发帖", R.drawable.publish_xqs_img_selector),
            new PublishFunction("网名", R.drawable.publish_wangming_img_selector),
            new PublishFunction("直播", R.drawable.publish_live_img_selector),
            new PublishFunction("表情包", R.drawable.publish_biaoqing_img_selector),
            new PublishFunction("DIY表情", R.drawable.publish_diy_img_selector),
            new PublishFunction("视频", R.drawable.publish_video_selector)
    );

    /**
     * Confirm handler of the bind-phone hint: submitting opens BindPhoneActivity with
     * isFromSetting set and the current phone number attached; cancel does nothing here.
     */
    private ConfirmDialog.ClipImageDialogListener tipListener = new ConfirmDialog.ClipImageDialogListener() {
        @Override
        public void onSubmit() {
            getContext().startActivity(new Intent(getContext(), BindPhoneActivity.class)
                    .putExtra("isFromSetting", true)
                    .putExtra("phone", MyApplication.getInstance().phoneNumber));
        }

        @Override
        public void onCancel() {
        }
    };

    public PublishButtonUINew(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        // Inflating into this view must come first: findViews looks up ids inside the inflated
        // layout, and setupPages needs the pager and dot container that findViews stores.
        View.inflate(context,R.layout.ui_publish_button_new, this);
        findViews();
        //创建page
        setupPages();
        //点击事件
        bindClick();
    }

    /**
     * Disabling the panel before notifying the caller means repeated taps during the fade-out are
     * ignored; the view is removed from its parent once the last cell has faded.
     */
    private void bindClick() {
        publishLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后先禁用发布区域
                publishLayout.setEnabled(false);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                hideWithAnimation();
            }
        });
    }

    /**
     * Builds one GridView per page, each with an adapter given the full list plus its page index
     * and page size, then one dot per page. Example: ten functions at six per page give pageCount
     * 2.
     */
    private void setupPages() {
        int pageCount = (int) Math.ceil(functions.size() * 1.0 / itemsPerPage);
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            GridView grid = (GridView) View.inflate(context, R.layout.ui_publish_gridview, null);
            PublishButtonAdapter adapter = new PublishButtonAdapter(context, functions, i, itemsPerPage);
            grid.setAdapter(adapter);
            // Reads the tapped item back from the grid's adapter; only PublishFunction items reach
            // onFunctionSelected, keyed by their drawable id.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = grid.getItemAtPosition(position);
                    if (item != null && item instanceof PublishFunction) {
                        onFunctionSelected(((PublishFunction) item).getResource());
                    }
                }
            });
            pageViews.add(grid);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);

        // One dot per page; the array is shared with the page listener below so it can recolor the
        // dots. Page 0 starts black, the rest grey.
        final ImageView dots[] = new ImageView[pageCount];
        //创建指示圆点
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(context);
            if (i == 0) {
                dots[i].setImageResource(R.drawable.icon_black_point);
            } else {
                dots[i].setImageResource(R.drawable.icon_grey_point);
            }
            dots[i].setPadding(8, 8, 8, 8);
            indicatorLayout.addView(dots[i]);
        }

        // Only page selection matters here: on each change every dot is recolored, so only the
        // selected page's dot is black.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < pageCount; i++) {
                    if (i == arg0) {
                        dots[i].setImageResource(R.drawable.icon_black_point);
                    } else {
                        dots[i].setImageResource(R.drawable.icon_grey_point);
                    }
                }
            }
        });
        // Taps on the panel are enabled only now that the pages exist; findViews left the panel
        // disabled.
        publishLayout.setEnabled(true);
    }

    /**
     * Starts the panel disabled so it ignores taps until setupPages finishes.
     */
    private void findViews() {
        publishLayout = findViewById(R.id.publish_layout);
        publishLayout.setEnabled(false);
        viewPager = (ViewPager) publishLayout.findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) publishLayout.findViewById(R.id.points);
    }

    /* 运行时权限尚未授予时返回true */
    private boolean hasPermission(String permission) {
        // Below API 23 runtime permissions do not exist, so false is returned and every caller
        // skips the permission dialog and opens its screen directly.
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = false;
        } else {
            result = ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Runs a server privilege check before opening a publishing screen: 0 is video, 1 is a forum
     * post, and any other value does nothing. The listener callbacks decide which activity starts.
     */
    private void startPublishAction(int function) {
        switch (function) {
            case 0:
                ApiClient.getInstance().checkVideoPrivilege(context, new JsonResponseListener<String>(context) {
                    @Override
                    public void handleData(String data) throws JSONException {
                        Intent intent = new Intent(context, ChooseVideoActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void handleFailure(int errMsg, Header[] headers, String res, Throwable t) {
                        // After the listener's default failure handling, a user without video
                        // privilege is sent to a fixed web page in WebViewActivity instead of the
                        // video picker.
                        super.handleFailure(errMsg, headers, res, t);
                        Intent intent = new Intent(context, WebViewActivity.class)
                                .putExtra("url", "http://api.app.example/h5/applypublishvideo.php");
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                ApiClient.getInstance().checkPostPrivilege(context, new JsonResponseListener<String>(context) {
                    @Override
                    public void handleData(String data) throws JSONException {
                        Intent intent = new Intent(context, PublishXqsActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void handleFailure(int errMsg, Header[] headers, String res, Throwable t) {
                        // Without post privilege only the listener's default failure handling
                        // runs; no screen is opened.
                        super.handleFailure(errMsg, headers, res, t);
                    }
                });
                break;
        }

    }

    /**
     * Fades out the visible cells of the current page one after another, each starting 30 ms after
     * the previous: with six cells the starts fall at 30, 60, ..., 180 ms, and each fade lasts 500
     * ms. Only the last cell's fade gets an end action, which removes this whole view from its
     * parent; a page with no children starts no fade.
     */
    public void hideWithAnimation() {
        // The page is taken as the pager's child at the current item index and is cast to
        // GridView.
        GridView page = (GridView) viewPager.getChildAt(viewPager.getCurrentItem());

        for (int i = 0; i < page.getChildCount(); i++) {
            final int position = i;
            Handler handler = new Handler();
            // A new Handler per cell, bound to the calling thread's Looper; position is copied
            // into a final local so each delayed task fades its own cell.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The last-cell test reads getChildCount again when the task runs, not when it
                    // was posted.
                    createFadeOut(page.getChildAt(position), position == page.getChildCount() - 1 ? new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup parent = (ViewGroup) getParent();
                            if (parent != null) {
                                parent.removeView(PublishButtonUINew.this);
                            }
                        }
                    } : null).start();
                }
            }, (i + 1) * 30);
        }
    }

    /**
     * Builds, but does not start, a 500 ms alpha animation from 1 to 0.
     * AnticipateOvershootInterpolator with tension 1 makes the interpolated alpha briefly rise
     * above 1 at the start and dip below 0 near the end before settling.
     */
    private ValueAnimator createFadeOut(final View view, final Runnable onEnd) {
        ValueAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alpha.setDuration(500);
        alpha.setInterpolator(new AnticipateOvershootInterpolator(1));
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the faded view INVISIBLE so it stays hidden after the animator ends, then
                // runs the optional end action.
                view.setVisibility(View.INVISIBLE);
                if (onEnd != null) {
                    onEnd.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return alpha;
    }

    /**
     * Routes a tapped function by its drawable id. Functions that need the camera, microphone or
     * storage first check those permissions: if any needed one is missing, an
     * ExternalStorageDialog flagged with exactly the missing ones is shown and the screen is not
     * opened.
     */
    private void onFunctionSelected(int resId) {
        // A phone number of "0" counts as no bound phone. No function is started; the hint dialog
        // is shown instead, whose confirm opens BindPhoneActivity with the current number.
        if (MyApplication.getInstance().phoneNumber.equals("0")) {
            if (tipDialog == null) {
                tipDialog = new ConfirmDialog(getContext());
                tipDialog.setListener(tipListener);
            }
            tipDialog.showWithTitle("您的账户尚未绑定手机号！请先去绑定手机号！");
        } else {
            ExternalStorageDialog dialog;
            switch (resId) {
                case R.drawable.publish_touxiang_img_selector:
                    // Example: camera granted but storage missing gives setNeedCamera(false) and
                    // setNeedStorage(true).
                    if (hasPermission(Manifest.permission.CAMERA) || hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        dialog = new ExternalStorageDialog(getContext());
                        dialog.setNeedCamera(hasPermission(Manifest.permission.CAMERA))
                                .setNeedStorage(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                        dialog.show();
                    } else {
                        Intent intent = new Intent(context, ChooseImageActivity.class);
                        intent.putExtra("isTouxiang", true);
                        intent.putExtra("sucai_type", "touxiang");
                        context.startActivity(intent);
                    }

                    break;
                case R.drawable.publish_qianming_img_selector:
                    // The 签名 and 网名 functions share PublishTextValActivity and are told apart by
                    // isQianming: true here, false in the 网名 case.
                    Intent qm = new Intent(context, PublishTextValActivity.class);
                    qm.putExtra("isQianming", true);
                    context.startActivity(qm);
                    break;
                case R.drawable.publish_recording_img_selector:
                    if (hasPermission(Manifest.permission.RECORD_AUDIO) || hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        dialog = new ExternalStorageDialog(getContext());
                        dialog.setNeedRecord(hasPermission(Manifest.permission.RECORD_AUDIO))
                                .setNeedStorage(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                        dialog.show();
                    } else {
                        Intent yuyin = new Intent(context, PublishRecordingActivity.class);
                        context.startActivity(yuyin);
                    }
                    break;
                case R.drawable.publish_wallpaper_img_selector:
                    if (hasPermission(Manifest.permission.CAMERA) || hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        dialog = new ExternalStorageDialog(getContext());
                        dialog.setNeedCamera(hasPermission(Manifest.permission.CAMERA))
                                .setNeedStorage(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                        dialog.show();
                    } else {
                        // Wallpaper reuses ChooseImageActivity with isTouxiang false and its own
                        // sucai_type value, as the 表情包 case does.
                        Intent bz = new Intent(context, ChooseImageActivity.class);
                        bz.putExtra("isTouxiang", false);
                        bz.putExtra("sucai_type", "bizhi");
                        context.startActivity(bz);
                    }
                    break;
                // Posting goes through the post privilege check instead of opening its screen
                // directly.
                case R.drawable.publish_xqs_img_selector:
                    startPublishAction(1);
                    break;
                case R.drawable.publish_wangming_img_selector:
                    Intent wm = new Intent(context, PublishTextValActivity.class);
                    wm.putExtra("isQianming", false);
                    context.startActivity(wm);
                    break;
                case R.drawable.publish_live_img_selector:
                    // Live streaming has no permission check here.
                    context.startActivity(new Intent(context, PrepareLiveActivity.class));
                    break;
                case R.drawable.publish_biaoqing_img_selector:
                    if (hasPermission(Manifest.permission.CAMERA) || hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        dialog = new ExternalStorageDialog(getContext());
                        dialog.setNeedCamera(hasPermission(Manifest.permission.CAMERA))
                                .setNeedStorage(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                        dialog.show();
                    } else {
                        Intent bq = new Intent(context, ChooseImageActivity.class);
                        bq.putExtra("isTouxiang", false);
                        bq.putExtra("sucai_type", "biaoqing");
                        context.startActivity(bq);
                    }
                    break;
                case R.drawable.publish_diy_img_selector:
                    // DIY and video only need storage, so the dialog is flagged for storage alone.
                    if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        dialog = new ExternalStorageDialog(getContext());
                        dialog.setNeedStorage(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                        dialog.show();
                    } else {
                        Intent diy = new Intent(context, DIYImageActivity.class);
                        context.startActivity(diy);
                    }

                    break;
                case R.drawable.publish_video_selector:
                    if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        dialog = new ExternalStorageDialog(getContext());
                        dialog.setNeedStorage(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                        dialog.show();
                    } else {
                        // With storage available, video publishing still depends on the server's
                        // video privilege check.
                        startPublishAction(0);
                    }
                    break;
            }
        }
    }
}
