/*
 * Runs a two-step password reset screen. The user enters a phone number and asks for a
 * verification code, then enters the code and taps next so the server can check it. Both buttons
 * go through validateInput, which stores the phone number and code in fields that the later
 * ApiClient calls read. Sending a code starts a one-second Timer whose ticks are posted to
 * mHandler, so the auth button's countdown text changes only on the handler's thread.
 * mCountdownSeconds and mCountdownTimer are the shared state, and message 0 puts both back to
 * their idle values. A successful code check opens RegisterSetupActivity with the phone, the code
 * and an isForgot flag.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleView;

    private EditText mPhoneEdit;

    private EditText mAuthNumEdit;

    private TextView mAuthNumButton;

    private String mPhoneNumber;

    private String mAuthNum;

    private LoadingDialog mLoadingDialog;

    /**
     * Seconds left on the resend countdown; 60 means idle, which updateCountdown(true) uses to
     * decide whether a reset must be queued.
     */
    private int mCountdownSeconds = 60;

    /**
     * Used with String.matches, so the whole input must be 11 digits starting with 1: 13800000000
     * passes, while 23800000000 or the 10-digit 1380000000 fails.
     */
    private String mPhonePattern = "[1]\\d{10}";

    /**
     * Replaced each time a countdown starts and set to null by the reset message; ticks carry
     * their own Timer so stale ones can be told apart.
     */
    private Timer mCountdownTimer = new Timer();

    private TextWatcher mPhoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Any edit of the phone number ends a running countdown, so a code can be requested for
        // the new number at once.
        @Override
        public void afterTextChanged(Editable s) {
            updateCountdown(true);
        }
    };

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick thread and drops queued tick or reset messages so the handler does not
        // touch views after destroy, then closes the loading dialog.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        setupStatusBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_password_next_button:
                // Next needs both the phone and the code; the loading dialog stays up until the
                // response listener's dismissLoading closes it.
                if (validateInput(true)) {
                    showLoading();
                    initScreenWidth();
                }
                break;

            case R.id.register_auth_num:
                // Only the phone number is needed to ask for a code.
                if (validateInput(false)) {
                    requestAuthNum();
                }
                break;
            case R.id.register_username_delete:
                // Resets any running countdown, then clears the phone field.
                updateCountdown(true);
                mPhoneEdit.setText(null);
                break;
        }
    }

    private void initScreenWidth() {
        // Asks the server to check the entered code for the stored phone number; on success
        // handleData opens RegisterSetupActivity, and this activity is not finished.
        ApiClient.getInstance().checkResetPasswordVcode(ForgotPasswordActivity.this, mPhoneNumber, mAuthNum,
                new JsonResponseListener<Object>(ForgotPasswordActivity.this) {

                    @Override
                    public void handleData(Object data) throws JSONException {
                        startActivity(new Intent(ForgotPasswordActivity.this, RegisterSetupActivity.class).putExtra(
                                "phone", mPhoneNumber).putExtra("authNum", mAuthNum).putExtra("isForgot", true));

                    }

                    // Besides the listener's own handling, closes the loading dialog opened by
                    // showLoading.
                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        setupStatusBar();
                    }

                    @Override
                    public void handleFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        super.handleFailure(statusCode, headers, responseString, throwable);
                        // Shows the raw response text of the failed request to the user.
                        Toast.makeText(ForgotPasswordActivity.this, responseString, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Runs on the thread that created the activity and owns every countdown view change: 0 resets,
     * 1 is a timer tick, 2 restarts or resets depending on the seconds left.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mCountdownSeconds = 60;
                    mAuthNumButton.setEnabled(true);
                    mAuthNumButton.setText(getResources().getString(R.string.register_get_num));
                    if (mCountdownTimer != null) {
                        mCountdownTimer.cancel();
                    }
                    mCountdownTimer = null;
                    break;
                case 1:
                    // A tick from a Timer that has since been replaced or cleared is dropped, so
                    // only the newest countdown moves the count.
                    if (msg.obj != mCountdownTimer) {
                        break;
                    }
                    // Example: the first tick fires at once and shows 59; the tick about 59
                    // seconds later brings the count to 0 and queues the reset instead of showing
                    // 0.
                    mCountdownSeconds--;
                    if (mCountdownSeconds == 0) {
                        sendEmptyMessage(0);
                        break;
                    }
                    mAuthNumButton.setEnabled(false);
                    mAuthNumButton.setText("已发送(" + mCountdownSeconds + ")");
                    break;
                case 2:
                    if (mCountdownSeconds > 1) {
                        updateCountdown(false);
                    } else {
                        updateCountdown(true);
                    }
                    break;
            }

        }

    };

    /**
     * 发送验证码
     */
    private void requestAuthNum() {
        // 本地验证通过
        ApiClient.getInstance().sendResetPasswordCode(this, mPhoneNumber, new JsonResponseListener<String>(this) {
            @Override
            public void handleData(String data) throws JSONException {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled.
                updateCountdown(false);
                Toast.makeText(ForgotPasswordActivity.this, "验证码已发送请注意查收！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mPhoneEdit = (EditText) findViewById(R.id.register_edit_phone);
        mAuthNumEdit = (EditText) findViewById(R.id.register_edit_authnum);
        mAuthNumButton = (TextView) findViewById(R.id.register_auth_num);
        mTitleView.setText(getResources().getString(R.string.register_title));
        mTitleView.setText(getResources().getString(R.string.forget_password_val));
        bindListeners();
    }

    private void bindListeners() {
        mAuthNumButton.setOnClickListener(this);
        findViewById(R.id.forgot_password_next_button).setOnClickListener(this);
        findViewById(R.id.register_username_delete).setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(mPhoneTextWatcher);
    }

    private void showLoading() {
        // The dialog is created lazily and reused; if it is already showing it is left as is, so
        // repeated taps do not show it twice.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(ForgotPasswordActivity.this);
        }
        if (mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog.setMessage("验证中...");
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.show();
    }

    private void setupStatusBar() {
        // Closes the loading dialog if it is shown and drops it, so the next showLoading builds a
        // new one; calling this twice is harmless.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }

    }

    /**
     * Checks the phone field and, when isNext is true, the code field as well, toasting the first
     * problem found and returning false; on success the values are left in mPhoneNumber and
     * mAuthNum for the requests.
     */
    private boolean validateInput(boolean isNext) {
        if (mPhoneEdit.getText() == null || mPhoneEdit.getText().toString().equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        mPhoneNumber = mPhoneEdit.getText().toString();
        if (mPhoneNumber.matches(mPhonePattern)) {
            if (!isNext)
                return true;
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mAuthNumEdit.getText() == null || mAuthNumEdit.getText().toString().equals("")) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        mAuthNum = mAuthNumEdit.getText().toString();

        return true;
    }

    /**
     * With remove true, queues a reset only while a countdown is running; otherwise it cancels any
     * old timer and starts a new one that ticks every 1000 ms, starting now.
     */
    private void updateCountdown(boolean remove) {
        if (remove) {
            if (mCountdownSeconds != 60)
                mHandler.sendEmptyMessage(0);
        } else {
            if (mCountdownTimer != null) {
                mCountdownTimer.cancel();
            }
            final Timer timer = new Timer();
            mCountdownTimer = timer;
            mCountdownTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Passes its own Timer as the message object so the handler can ignore it once
                    // a newer timer exists.
                    mHandler.obtainMessage(1, timer).sendToTarget();
                }
            }, 0, 1000);
        }
    }

}
