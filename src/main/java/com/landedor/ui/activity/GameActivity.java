/*
 * Hosts a GameView from the com.cmcm.cmgame library behind a title bar whose back action finishes
 * the screen. Half a second after the first resume, setupStatusBar passes this activity to the
 * GameView and to a_2.a once for each of its seven library interfaces. It also wires a checkbox
 * that adds or removes a movable overlay and registers a local broadcast receiver. The interface
 * callbacks at the end, and the receiver, only write their arguments to the log. onDestroy removes
 * the pending delayed post, unregisters the receiver and calls a series of static a_2 methods,
 * including a_2.a with a null a_2.
 */
package com.landedor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.c_2;
import com.cmcm.cmgame.d;
import com.cmcm.cmgame.e;
import com.cmcm.cmgame.f;
import com.cmcm.cmgame.g;
import com.cmcm.cmgame.h;
import com.cmcm.cmgame.view.a_2;
import com.landedor.ui.R;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.view.NormalTitleLayout;

public class GameActivity extends BaseFragmentActivity implements com.cmcm.cmgame.b_2, g, d, c_2, e, h, f {

    /**
     * Main-thread handler used only for the delayed setup; onDestroy clears it so the setup cannot
     * run after destroy.
     */
    private Handler handler = new Handler();
    /**
     * Limits the delayed setup to the first onResume; later resumes do not register the listeners
     * or the receiver again.
     */
    private boolean firstResume = true;
    /**
     * Kept so onDestroy can unregister the receiver made in registerStateReceiver.
     */
    private BroadcastReceiver stateReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_game_layout);
        final NormalTitleLayout title = (NormalTitleLayout) findViewById(R.id.title);
        title.setListener(new TitleClickListener() {
            @Override
            public void onActionClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        // Below API 21 the user only sees a long toast; the screen still opens and the setup still
        // runs.
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(this, "不支持低版本，仅支持android 5.0或以上版本!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the 500 ms post if the activity dies before it fires.
        handler.removeCallbacksAndMessages(null);
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        com.cmcm.cmgame.a_2.m();
        com.cmcm.cmgame.a_2.a((a_2) null);
        com.cmcm.cmgame.a_2.p();
        com.cmcm.cmgame.a_2.l();
        com.cmcm.cmgame.a_2.k();
        com.cmcm.cmgame.a_2.q();
        com.cmcm.cmgame.a_2.n();
        com.cmcm.cmgame.a_2.o();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Runs 500 ms after the first resume; the runOnUiThread wrapper keeps setupStatusBar
            // on the main thread, where this handler already runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setupStatusBar();
                        }
                    });

                }
            }, 500);
        }

    }

    /*
     * 屏幕控件的使用示例
     */
    private void setupStatusBar() {
        // Each a_2.a call below passes this activity cast to a different interface type, so
        // overload resolution picks a different method each time.
        GameView gameView = (GameView) findViewById(R.id.gameView);
        gameView.a(this);
        com.cmcm.cmgame.a_2.a((com.cmcm.cmgame.b_2) this);
        com.cmcm.cmgame.a_2.a((g) this);
        initMoveSwitch();
        com.cmcm.cmgame.a_2.a((d) this);
        com.cmcm.cmgame.a_2.a((c_2) this);
        com.cmcm.cmgame.a_2.a((e) this);
        com.cmcm.cmgame.a_2.a((h) this);
        com.cmcm.cmgame.a_2.a((f) this);
        registerStateReceiver();
    }

    /*
     * 迁移控件的使用示例
     */
    private void initMoveView() {
        // Inflated with no parent, so no root layout params from the XML are applied and placement
        // comes from the params set below.
        final View moveLayout = LayoutInflater.from(this).inflate(R.layout.test_move_layout, null);
        // Tapping the overlay shows button_two, and tapping button_two hides it again.
        a_2 moveView = new a_2(moveLayout, new a_2.a_3() {
            @Override
            public void onClick(View view) {
                Toast.makeText(GameActivity.this, "这里被点击了", Toast.LENGTH_SHORT).show();
                moveLayout.findViewById(R.id.button_two).setVisibility(View.VISIBLE);
            }
        });
        moveLayout.findViewById(R.id.button_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveLayout.findViewById(R.id.button_two).setVisibility(View.GONE);
            }
        });

        // Wrap-sized and pinned to the end edge, with a 100 px right margin and a 350 px top
        // margin, since FrameLayout margins are in pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        layoutParams.rightMargin = 100;
        layoutParams.topMargin = 350;
        moveView.a(layoutParams);
        moveView.a(true);
        moveView.b(true);
        // These overrides only log: the two that take a MotionEvent write its action and its x and
        // y, and the third writes onVisible.
        moveView.a(new a_2.b_2() {
            @Override
            public void a(MotionEvent ev) {
                Log.d("cmgamesdk_Main2Activity", "屏幕点击：" + ev.getAction() + ":" + ev.getX() + "," + ev.getY());
            }

            @Override
            public void b(MotionEvent ev) {
                Log.d("cmgamesdk_Main2Activity", "控件拖拽：" + ev.getAction() + ":" + ev.getX() + "," + ev.getY());
            }

            @Override
            public void a() {
                Log.d("cmgamesdk_Main2Activity", "onVisible");
            }
        });
        com.cmcm.cmgame.a_2.a(moveView);
    }

    // 初始化是否显示迁移View
    private void initMoveSwitch() {
        CheckBox moveSwitch = (CheckBox) findViewById(R.id.move_view_switch);
        // Checking builds a fresh overlay each time and passes it to a_2.a; unchecking passes
        // null.
        moveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initMoveView();
                } else {
                    com.cmcm.cmgame.a_2.a((a_2) null);
                }
            }
        });

    }

    // 接受广播发送通知，获取游戏状态信息
    private void registerStateReceiver() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Logs the game id, name, type, state and play time from each broadcast; missing int or
        // long extras log as 0 and missing strings as null.
        BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.i("cmgamesdk_Main2Activity", "GameStateBroadcast" + "::" + "gameId:" + intent.getStringExtra("game_id") +
                        " gameName:" + intent.getStringExtra("game_name") +
                        " gameType:" + intent.getIntExtra("game_type", 0) +
                        " gameState:" + intent.getStringExtra("game_state") +
                        " playTime："+intent.getLongExtra("play_time",0));
            }
        };

        //注册一个广播过滤器
        IntentFilter filter=new IntentFilter();
        filter.addAction("cmgamesdk_game_state");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it.
        mLocalBroadcastManager.registerReceiver(mItemViewListClickReceiver, filter);
        stateReceiver = mItemViewListClickReceiver;

    }

    /**
     * Each callback from here down only logs its arguments under the same tag and changes no
     * state.
     */
    @Override
    public void a(String gameId, int playTimeInSeconds) {
        Log.d("cmgamesdk_Main2Activity", "play game ：" + gameId + "playTimeInSeconds : " + playTimeInSeconds);
    }

    @Override
    public void b(String gameId, String loginInfo) {
        Log.d("cmgamesdk_Main2Activity", loginInfo + "----" + gameId);
    }

    @Override
    public void a(String gameId, int adType, int adAction) {
        Log.d("cmgamesdk_Main2Activity", "onGameAdAction gameId: " + gameId + " adType: " + adType +" adAction: " + adAction);
    }

    @Override
    public void b(String gameInfo) {
        Log.d("cmgamesdk_Main2Activity", "onGameAccount loginInfo: " + gameInfo);
    }

    @Override
    public void a(String gameExitInfo) {
        Log.d("cmgamesdk_Main2Activity", "gameExitInfoCallback: " + gameExitInfo);
    }

    @Override
    public void a(int gameState) {
        Log.d("cmgamesdk_Main2Activity", "gameStateCallback: " + gameState);
    }

    @Override
    public void f() {
        Log.d("cmgamesdk_Main2Activity", "onGameListReady");
    }
}
