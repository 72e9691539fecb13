/*
 * Gives FragmentActivity screens the same lifecycle wiring as BaseActivity: page-chain recording
 * through BaseActivity.recordPageChain, ActivityStack registration, status-bar styling, request
 * cancellation on destroy, slide animations on start and finish, and session-flag updates on
 * resume and stop. It differs in calling super.onCreate before registering, in not caching the
 * screen width, and in asking MyApplication to load the user on each start while no user is logged
 * in or user setup is unfinished.
 */
package com.landedor.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.landedor.ui.R;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.application.MyApplication;
import shouji.gexing.framework.utils.NetworkUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {

    protected Activity currentActivity;
    private int statusBarColorRes = R.color.action_bar_bg;

    @TargetApi(19)
    private void setupStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public void startForward(Intent intent) {
        // startActivity below already requests the forward slide; this call asks for the same pair
        // again.
        this.startActivity(intent);
        slideForwardTransition();
    }

    protected void setStatusBarColor3(int statusBarColorRes) {
        this.statusBarColorRes = statusBarColorRes;
        // The color applies only for a positive resource id on Lollipop or later; earlier versions
        // keep the window's default.
        if (this.statusBarColorRes > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, this.statusBarColorRes));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The back slide plays on every finish, including the one ActivityStack.finishActivity
        // makes from onDestroy.
        slideBackTransition();
    }

    public void slideForwardTransition() {
        overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }

    public void slideBackTransition() {
        overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);

    }

    public void onBack(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseActivity.recordPageChain(this);
        super.onCreate(savedInstanceState);
        currentActivity = this;
        ActivityStack.pushActivity(this);
        int orientation = getResources().getConfiguration().orientation;
        setupStatusBar();
        setStatusBarColor3(R.color.action_bar_bg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyApplication.getInstance() != null) {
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
        // Same session rule as BaseActivity: a resume that finds the session inactive with network
        // available marks it active and calls onAppExit, then the flag is set from the current
        // network state.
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
        // Runs on every start, so returning to any screen retries loading the user until login and
        // userInitDone are both true.
        if (!MyApplication.getInstance().isLoggedIn() || !MyApplication.getInstance().userInitDone) {
            MyApplication.getInstance().loadUserIfNeeded();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getInstance().setSessionActive(NetworkUtils.isNetworkAvailable(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch through this activity, with or without a result, plays the forward slide.
        slideForwardTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        slideForwardTransition();
    }
}
