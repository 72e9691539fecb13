/*
 * Base for plain activities that wires each screen's lifecycle into shared services: onCreate
 * records the page in the crash-report page chain, pushes the activity onto ActivityStack, caches
 * the screen width and styles the status bar, while onDestroy cancels its queued requests and
 * removes it from the stack. Start and finish are overridden so every navigation plays the slide
 * animations, and onResume and onStop keep MyApplication's session flag in step with network
 * availability.
 */
package com.landedor.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.landedor.ui.R;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.application.MyApplication;
import shouji.gexing.framework.utils.NetworkUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends Activity {

    protected BaseActivity currentActivity;
    /**
     * Shared by all instances and filled once by the first BaseActivity created; until then
     * getScreenWidth returns -1.
     */
    private static int screenWidth = -1;
    private int statusBarColorRes = R.color.action_bar_bg;

    // 记录最近访问的页面链，供崩溃报告使用
    public static void recordPageChain(Activity activity) {
        Context context = activity.getApplicationContext();
        String pageChain = CrashReport.getUserData(context, "PageChain");
        StringBuilder sb = new StringBuilder();
        List<String> chains = new ArrayList<String>();
        if (pageChain != null) {
            chains.addAll(Arrays.asList(pageChain.split("_")));
        }
        chains.add(activity.getClass().getSimpleName());
        // The list holds the stored names plus the current one, trimmed from the front: with nine
        // stored names the new one makes ten, the oldest is dropped, and nine remain.
        if (chains.size() >= 10) {
            chains.remove(0);
        }
        for (String c : chains) {
            sb.append(c);
            sb.append("_");
        }
        // The list always holds at least the current name, so there is always a trailing "_" to
        // remove.
        sb.deleteCharAt(sb.length() - 1);
        CrashReport.putUserData(context, "PageChain", sb.toString());
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    private void initScreenWidth() {
        if (screenWidth == -1) {
            screenWidth = this.getWindowManager().getDefaultDisplay()
                    .getWidth();
            int screenHeight = this.getWindowManager().getDefaultDisplay()
                    .getHeight();
        }
    }

    @TargetApi(19)
    private void setupStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

    }

    public void startWithSlideIn(Intent intent) {
        startActivity(intent);
        // startActivity has already requested the forward slide; slideInTransition is requested
        // after it, so the enter-only slide is the one asked for last.
        slideInTransition();
    }

    protected void setStatusBarColor2(int statusBarColorRes) {
        this.statusBarColorRes = statusBarColorRes;
        // A resource id of 0 or less skips the color, and the window call needs API 21.
        if (this.statusBarColorRes > 0 && Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, this.statusBarColorRes));
        }
    }

    public void slideForwardTransition() {
        overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }

    public void slideInTransition() {
        overridePendingTransition(R.anim.main_translatex100to0, 0);
    }

    public void slideBackTransition() {
        overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);

    }

    @Override
    public void finish() {
        // Every call to finish plays the back slide; finishWithoutAnimation goes straight to
        // Activity.finish and skips it.
        super.finish();
        slideBackTransition();
    }

    public void slideOutTransition() {
        overridePendingTransition(0, R.anim.main_translatex0to100);
    }

    public void onBack(View v) {
    }

    public void finishWithoutAnimation() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recording and stack registration happen before super.onCreate here, unlike
        // BaseFragmentActivity, which calls super first.
        recordPageChain(this);
        currentActivity = this;
        MyApplication application = (MyApplication) getApplicationContext();
        ActivityStack.pushActivity(this);
        initScreenWidth();
        setupStatusBar();
        super.onCreate(savedInstanceState);
        setStatusBarColor2(R.color.action_bar_bg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyApplication.getInstance() != null) {
            // Asks the app-wide request queue to cancel the requests filed under this activity.
            MyApplication.getInstance().getRequestQueue().cancelAll(this);
        }
        ActivityStack.finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashReport.putUserData(getApplicationContext(), "CurrentPage", getClass().getName());
        MobclickAgent.onResume(this);
        // If the session was inactive and the network is now reachable, the session is marked
        // active and onAppExit is called; the next statement then sets the flag from the network
        // state either way.
        if (!MyApplication.getInstance().isSessionActive()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                MyApplication.getInstance().setSessionActive(true);
                MyApplication.getInstance().onAppExit();
            }
        }

        MyApplication.getInstance().setSessionActive(
                NetworkUtils.isNetworkAvailable(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // On stop the flag simply mirrors network availability, so a stop while offline makes the
        // next resume with network take the branch in onResume.
        MyApplication.getInstance().setSessionActive(NetworkUtils.isNetworkAvailable(this));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        slideForwardTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        slideForwardTransition();
    }

    public void startForward(Intent intent) {
        this.startActivity(intent);
    }
}
