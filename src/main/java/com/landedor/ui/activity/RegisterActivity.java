/*
 * Phone-number registration screen. The user enters a number, requests a verification code, then
 * submits the number with the code. A successful code request starts a 60-second countdown on the
 * code button, driven by a Timer whose ticks go to countdownHandler, which makes every change to
 * countdown and the button on the main thread. Submitting validates both fields, shows a loading
 * dialog and calls checkRegVcode, which on success forwards the phone and code to
 * RegisterSetupActivity. Editing or clearing the number resets the countdown. The third-party
 * login icons call LoginManager.startLogin, and activity results are passed back to LoginManager.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.util.LoginManager;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{

    private EditText phoneEdit;// 手机号码

    private EditText authEdit;// 验证码

    private TextView getAuthButton;// 获取验证码

    private TextView titleView;

    private TextView protocolText;

    private String phone;// 手机号码

    private String authNum;// 验证码

    private LoadingDialog loadingDialog;// 验证中dialog

    private ImageView weiboIcon;

    private ImageView registerIcon;

    /**
     * The timer currently driving the countdown; countdownHandler ignores ticks carrying any other
     * timer. It is null after a reset.
     */
    private Timer timer = new Timer();

    /**
     * Seconds left on the code button; 60 means no countdown is running, which
     * startCountdown(true) checks before asking for a reset.
     */
    private int countdown = 60;

    /**
     * A 1 followed by exactly ten digits, 11 digits in all, matched against the whole string. For
     * example, "12345678901" passes, while "1234567890" and "+8612345678901" fail.
     */
    private String phonePattern = "[1]\\d{10}";

    /**
     * Uses the phone and authNum that validateInput(true) has just stored. The listener's
     * dismissLoading override also closes this screen's dialog, and on failure the server's
     * response text is shown in a toast.
     */
    private void checkRegVcode()
    {
        ApiClient.getInstance().checkRegVcode(RegisterActivity.this, phone, authNum, new JsonResponseListener<Object>
                (this)
        {
            @Override
            public void handleData(Object data) throws JSONException
            {
                startForward(new Intent(RegisterActivity.this, RegisterSetupActivity.class).putExtra("phone", phone)
                        .putExtra("authNum", authNum));
            }

            @Override
            public void dismissLoading()
            {
                super.dismissLoading();
                RegisterActivity.this.dismissLoading();
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.handleFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(RegisterActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses the dialog and drops it, so the next showLoading creates a new one.
     */
    private void dismissLoading()
    {
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Only a successful send starts the countdown; on failure the button stays enabled for another
     * try.
     */
    private void sendAuthCode()
    {
        ApiClient.getInstance().sendVerifyCode(RegisterActivity.this, phone, new
                JsonResponseListener<String>(this)
                {
                    @Override
                    public void handleData(String data) throws JSONException
                    {
                        startCountdown(false);
                        Toast.makeText(RegisterActivity.this, "验证码已发送请注意查收！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initViews()
    {
        weiboIcon = (ImageView) findViewById(R.id.login_weibo);
        registerIcon = (ImageView) findViewById(R.id.login_register);
        protocolText = (TextView) findViewById(R.id.register_user_protocol);
        titleView = (TextView) findViewById(R.id.tv_title);
        phoneEdit = (EditText) findViewById(R.id.register_edit_phone);
        authEdit = (EditText) findViewById(R.id.register_edit_authnum);
        getAuthButton = (TextView) findViewById(R.id.register_auth_num);
        titleView.setText(getResources().getString(R.string.register_title));
        protocolText.setText(Html.fromHtml(getResources().getString(R.string.register_user_protocol)));
        registerIcon.setImageResource(R.drawable.login_wechat_selecter);
        registerIcon.setVisibility(View.GONE);
        weiboIcon.setVisibility(View.GONE);
        bindListeners();
    }

    private void bindListeners()
    {
        // initViews hides both icons before this runs, so the first branch is skipped and the
        // second removes the right margin of the login_qq icon.
        if (registerIcon.getVisibility() == View.GONE && weiboIcon.getVisibility() == View.VISIBLE)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weiboIcon.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.login_way_space_val);
        }
        if (weiboIcon.getVisibility() == View.GONE)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.login_qq)
                    .getLayoutParams();
            layoutParams.rightMargin = 0;
        }
        getAuthButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        registerIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.register_username_delete).setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
    }

    /**
     * Returns early while the dialog is already showing, so a second tap does not show it again;
     * unlike the publish dialog, this one can be cancelled with back.
     */
    private void showLoading()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(RegisterActivity.this);
        }

        if (loadingDialog.isShowing())
        {
            return;
        }

        loadingDialog.setMessage("验证中...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so LoginManager can finish a login it started from this screen.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBack(View view)
    {
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.register_auth_num:
                // A code request needs only a valid phone number; registering also needs a
                // non-empty code.
                if (validateInput(false))
                {
                    sendAuthCode();
                }
                break;
            case R.id.register_button:
                if (validateInput(true))
                {
                    showLoading();
                    checkRegVcode();
                }
                break;
            case R.id.register_username_delete:
                // Resets the countdown before clearing the field; the phone watcher then fires on
                // the cleared text and asks for the same reset.
                startCountdown(true);
                phoneEdit.setText(null);
                break;
            case R.id.register_user_protocol:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url",
                        "http://api.app.example/common/agreement.php"));
                break;
            case R.id.login_weibo:
                LoginManager.getInstance().attachActivity(RegisterActivity.this);
                LoginManager.getInstance().startLogin(1);
                break;
            case R.id.login_qq:
                LoginManager.getInstance().attachActivity(RegisterActivity.this);
                LoginManager.getInstance().startLogin(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the timer and removes queued handler messages, so no later tick touches the
        // button after destruction.
        if (timer != null)
        {
            timer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        LoginManager.getInstance().showLoginError(2);
        dismissLoading();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Stores phone after the empty check but before the format check, so phone can hold a rejected
     * value when this returns false. With isVerify false, it returns right after the phone checks
     * and authNum is left unchanged.
     */
    private boolean validateInput(boolean isVerify)
    {
        if (phoneEdit.getText() == null || phoneEdit.getText().toString().equals(""))
        {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        phone = phoneEdit.getText().toString();
        if (!phone.matches(phonePattern))
        {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isVerify)
        {
            return true;
        }
        if (authEdit.getText() == null || authEdit.getText().toString().equals(""))
        {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        authNum = authEdit.getText().toString();
        return true;
    }

    private TextWatcher phoneWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // Any edit to the number cancels a running countdown, so a code can be requested again
            // for the new number.
            startCountdown(true);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int after, int count)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {

        }
    };

    /**
     * With true, it asks the handler for a reset, but only while a countdown runs (countdown is
     * not 60). With false, it cancels any earlier timer and schedules a new one that ticks at once
     * and then every second. countdown is left as it is, so a restart continues from the current
     * value.
     */
    private void startCountdown(boolean isFinish)
    {
        if (isFinish)
        {
            if (countdown != 60)
            {
                countdownHandler.sendEmptyMessage(0);
            }
        }
        else
        {
            if (timer != null)
            {
                timer.cancel();
            }
            // Each tick sends its own timer as msg.obj, so ticks already queued from a replaced
            // timer can be recognised and dropped.
            final Timer tick = new Timer();
            timer = tick;
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // Runs on the timer thread; the count and the UI change on countdownHandler.
                    countdownHandler.obtainMessage(1, tick).sendToTarget();
                }
            }, 0, 1000);
        }
    }

    /**
     * Created as a field during construction, so it handles messages on the main thread. Message 0
     * resets the button and timer, 1 is a tick, and 2 restarts or resets depending on the time
     * left.
     */
    private Handler countdownHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    countdown = 60;
                    getAuthButton.setEnabled(true);
                    getAuthButton.setText(getResources().getString(R.string.register_get_num));
                    if (timer != null)
                    {
                        timer.cancel();
                    }
                    timer = null;
                    break;
                case 1:
                    // Drops ticks whose timer has been replaced or cancelled.
                    if (msg.obj != timer)
                    {
                        break;
                    }
                    // The first tick runs at once, so the label shows 59 straight away and counts
                    // down to 1. About 59 seconds later, the tick that reaches 0 sends message 0,
                    // which restores 60 and re-enables the button.
                    countdown--;
                    if (countdown == 0)
                    {
                        sendEmptyMessage(0);
                        break;
                    }
                    getAuthButton.setEnabled(false);
                    getAuthButton.setText("已发送(" + countdown + ")");
                    break;
                case 2:
                    // Restarts the timer while more than one second remains and resets otherwise;
                    // a restart keeps the current count.
                    if (countdown > 1)
                    {
                        startCountdown(false);
                    }
                    else
                    {
                        startCountdown(true);
                    }
                    break;
            }
        }
    };
}
