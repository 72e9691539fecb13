/*
 * Binds a phone number to the account in two server steps: request a verification code, then
 * submit the number with that code. The "phone" extra picks the starting view. Any value other
 * than "0" shows the already bound number with a button that switches back to the entry form. A
 * successful code request starts a 60-second countdown, driven by a Handler whose messages come
 * back to handleMessage. While countdownSeconds equals 60, a new code may be requested. A
 * successful bind stores the number on the application instance and closes the screen.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.ViewClickCallback;
import com.landedor.ui.view.NormalTitleLayout;

import org.apache.http.Header;

import shouji.gexing.framework.utils.ToastUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private View normalLayout, bindSuccessLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    /**
     * Read from the "phone" extra, where "0" means no number is bound yet. It is compared with
     * equals directly, so the caller must supply this extra.
     */
    private String phoneFromIntent;
    /**
     * Seconds left before another code may be requested, with 60 meaning idle. handleMessage
     * counts it down to 0 and then resets it to 60.
     */
    private int countdownSeconds = 60;
    private Handler countdownHandler;
    /**
     * When true, the bound number is not handed back to the caller through setResult.
     */
    private boolean isFromSetting = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phoneFromIntent = getIntent().getStringExtra("phone");
        isFromSetting = getIntent().getBooleanExtra("isFromSetting", false);
        bindSuccessLayout = findViewById(R.id.ll_bind_success);
        normalLayout = findViewById(R.id.ll_normal);
        phoneEdit = (EditText) findViewById(R.id.et_phonenum);
        codeEdit = (EditText) findViewById(R.id.et_phonecode);
        getCodeButton = (Button) findViewById(R.id.bt_getcode);
        // The bound-number view and its switch button are set up only here. With "0", the entry
        // form stays as the layout defines it.
        if (!phoneFromIntent.equals("0")){
            normalLayout.setVisibility(View.GONE);
            bindSuccessLayout.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_binding_phone)).setText(phoneFromIntent);
            findViewById(R.id.change_bind).setOnClickListener(this);
            NormalTitleLayout normalTitleLayout = (NormalTitleLayout) findViewById(R.id.titlebar_view);
            normalTitleLayout.setListener(titleListener);
        }
        findViewById(R.id.bt_bind).setOnClickListener(this);
        findViewById(R.id.bt_getcode).setOnClickListener(this);
        // Created in onCreate on the main thread with this activity as callback, so every
        // countdown tick runs in handleMessage on the UI thread.
        countdownHandler = new Handler(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only the secondary click acts, by closing the screen; the other two callbacks are empty.
     */
    private ViewClickCallback titleListener = new ViewClickCallback() {
        @Override
        public void onPrimaryClick(View clickedView) {
        }

        @Override
        public void onSecondaryClick(View clickedView) {
            finish();
        }

        @Override
        public void onTertiaryClick(View clickedView) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_bind:
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastUtils.showShortToastOnce(this,
                            getString(R.string.phone_login_hint), Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(codeEdit.getText())) {
                    ToastUtils.showShortToastOnce(this,
                            getString(R.string.phone_login_auth_hint), Toast.LENGTH_SHORT);
                } else {
                    // Both fields are non-empty at this point, and initScreenWidth sends the bind
                    // request.
                    initScreenWidth();
                }
                break;
            case R.id.bt_getcode:
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastUtils.showShortToastOnce(this,
                            getString(R.string.withdraw_phone_error), Toast.LENGTH_SHORT);
                } else {
                    // A new code is requested only when no countdown is running. Otherwise the
                    // toast reports the seconds still left, for example 42 after 18 ticks from 60.
                    if (countdownSeconds == 60) {
                        setupStatusBar();
                    } else {
                        ToastUtils.showShortToastOnce(this, String.format(getString(R.string.withdraw_getcode_already_send), countdownSeconds), Toast.LENGTH_SHORT);
                    }
                }
                break;
            // Swaps the bound-number view for the entry form so that a different number can be
            // bound.
            case R.id.change_bind:
                bindSuccessLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the typed number and code. The success callback reads the number from the field again
     * before clearing it.
     */
    private void initScreenWidth() {
        ApiClient.getInstance().setMyPhoneNumber(this, phoneEdit.getText().toString(), codeEdit.getText().toString(),
                new JsonResponseListener<String>(this) {
                    @Override
                    public void handleData(String pJsonObject) {
                        ToastUtils.showShortToastOnce(BindPhoneActivity.this, getString(R.string.bind_success), Toast.LENGTH_SHORT);
                        String phone = phoneEdit.getText().toString();
                        // Saved on the application-wide instance, in addition to being returned to
                        // the caller below.
                        MyApplication.getInstance().phoneNumber = phone;
                        phoneEdit.setText("");
                        if(!isFromSetting) {
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            // Result code 6 carries the bound number under "phone" back to the
                            // activity that started this one.
                            setResult(6, intent);
                        }
                        finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showShortToastOnce(BindPhoneActivity.this, getString(R.string.bind_fail), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtils.showShortToastOnce(BindPhoneActivity.this, getString(R.string.bind_fail), Toast.LENGTH_SHORT);
                    }
                });
    }

    private void setupStatusBar() {
        ApiClient.getInstance().getBindPhoneCode(this,
                phoneEdit.getText().toString(), new JsonResponseListener<String>(this) {
                    @Override
                    public void handleData(String pJsonObject) {
                        // Clearing queued messages before sending the first one keeps a single
                        // countdown chain running.
                        countdownHandler.removeMessages(0);
                        // The first tick runs at once, and each later tick schedules the next one
                        // a second later.
                        countdownHandler.sendEmptyMessage(0);
                        getCodeButton.setBackgroundResource(R.drawable.btn_code_bg_disabled);
                        getCodeButton.setTextColor(BindPhoneActivity.this.getResources().getColor(R.color.live_viewer));
                        ToastUtils.showShortToastOnce(BindPhoneActivity.this, getString(R.string.withdraw_getcode_success), Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Trace: the first tick shows 60 and leaves 59, and the tick that shows 1 leaves 0. The
        // next tick restores the button's text, background and colour and resets the count to 60,
        // about 61 seconds after the start.
        if (countdownSeconds > 0) {
            getCodeButton.setText(getString(R.string.sending) + "(" + countdownSeconds + ")");
            countdownSeconds--;
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            getCodeButton.setText(getString(R.string.withdraw_get_phonecode));
            getCodeButton.setBackgroundResource(R.drawable.btn_code_bg);
            getCodeButton.setTextColor(getResources().getColor(R.color.text_33));
            countdownSeconds = 60;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing on a
        // plain Handler; this callback does all the work.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the countdown from touching views after the
        // activity is destroyed.
        if(null!=countdownHandler){
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }
}
