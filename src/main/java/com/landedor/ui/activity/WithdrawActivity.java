/*
 * Collects a withdrawal request and sends it to the server, using a phone verification code that
 * is guarded by a 60-second countdown. onCreate binds the fields, routes the three buttons to
 * onClick, and loads the balance, the maximum amount and the saved account details to prefill the
 * form. Before asking for a code, onClick checks that the amount is at least 50 and that a phone
 * number is present. A successful code request posts a Handler message that starts handleMessage,
 * which lowers countdown once a second and restores the button when it reaches zero. countdown is
 * the shared state: 60 means idle, and any other value means a cooldown is running.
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
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.ExtrInfoEntity;
import com.landedor.ui.model.VirtualInfoEntity;
import com.landedor.ui.model.WithDrawEntity;

import org.apache.http.Header;

import shouji.gexing.framework.utils.ToastUtils;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private TextView    totalBeanView;  //可提现当余额
    private TextView    maxMoneyView;  //最大提现金额
    private EditText    extraNumEdit;  //提现金额
    private EditText    alipayUserEdit;  //支付宝账号
    private EditText    userNameEdit;  //姓名
    private EditText    phoneEdit;  //手机号
    private EditText    phoneCodeEdit;  //手机验证码
    private Button      getCodeButton;  //获取手机验证码
    private Button      withdrawButton;  //提交审核
    private Button      logButton;  //审核记录
    /**
     * Created in onCreate with this activity as its Callback, so every message it delivers goes to
     * handleMessage.
     */
    private Handler     handler;
    /**
     * Equals 60 when idle; during a cooldown it drops by one each second down to 0, and
     * handleMessage then resets it to 60.
     */
    private int         countdown;

    /**
     * Requests a verification code for the number currently in phoneEdit; onClick calls it only
     * when no cooldown is running.
     */
    private void initScreenWidth() {
        ApiClient.getInstance().getPhoneCode(this, phoneEdit.getText().toString(), new JsonResponseListener<String>(this) {

            @Override
            public void handleData(String data) {
                // The hasMessages check keeps a second success from starting a parallel tick
                // chain, which would make the countdown fall twice per second.
                if (!handler.hasMessages(0)) {
                    handler.sendEmptyMessage(0);
                }
                // The button is only restyled here and stays clickable; onClick uses countdown to
                // refuse repeat requests.
                getCodeButton.setBackgroundResource(R.drawable.btn_code_bg_disabled);
                getCodeButton.setTextColor(getResources().getColor(R.color.live_viewer));
                ToastUtils.showShortToastOnce(WithdrawActivity.this, getString(R.string.withdraw_getcode_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShortToastOnce(WithdrawActivity.this, getString(R.string.withdraw_getcode_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Uses the server's response text as the toast message.
                ToastUtils.showShortToastOnce(WithdrawActivity.this, responseString, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Prefills the form from the server, setting each field only when its value is non-empty, so
     * missing values leave the layout defaults.
     */
    private void setupStatusBar() {
        ApiClient.getInstance().getExtractInfo(this, new JsonResponseListener<WithDrawEntity>(this) {
            @Override
            public void handleData(WithDrawEntity withDrawEntity) {
                if (withDrawEntity != null) {
                    VirtualInfoEntity virtualInfoEntity = withDrawEntity.getVirtualinfo();
                    // A bean count of 0 leaves the default balance text in place.
                    if (virtualInfoEntity != null && virtualInfoEntity.getBeannum() != 0) {
                        totalBeanView.setText("" + virtualInfoEntity.getBeannum());
                    }
                    if (!TextUtils.isEmpty(withDrawEntity.getMaxmoney())) {
                        // Appends the amount and the yuan unit "元" to the label text.
                        maxMoneyView.setText(getString(R.string.withdraw_max_money) + withDrawEntity.getMaxmoney() + "元");
                    }

                    ExtrInfoEntity extrInfoEntity = withDrawEntity.getExtrinfo();
                    if (extrInfoEntity != null) {
                        if (!TextUtils.isEmpty(extrInfoEntity.getAlipayuser())) {
                            alipayUserEdit.setText(extrInfoEntity.getAlipayuser());
                        }
                        if (!TextUtils.isEmpty(extrInfoEntity.getPhone())) {
                            phoneEdit.setText(extrInfoEntity.getPhone());
                        }
                        if (!TextUtils.isEmpty(extrInfoEntity.getUsername())) {
                            userNameEdit.setText(extrInfoEntity.getUsername());
                        }

                    }
                }
            }
        });
    }

    /**
     * Checks the fields in order (amount, account, phone, name, code) and stops at the first empty
     * one with the same generic toast; it checks only for emptiness, not for numeric values.
     */
    private void submitWithdraw() {
        String extrnum = extraNumEdit.getText().toString();
        if (TextUtils.isEmpty(extrnum)) {
            ToastUtils.showShortToastOnce(this, getString(R.string.withdraw_compltet_error), Toast.LENGTH_SHORT);
            return;
        }

        String alipayuser = alipayUserEdit.getText().toString();
        if (TextUtils.isEmpty(alipayuser)) {
            ToastUtils.showShortToastOnce(this, getString(R.string.withdraw_compltet_error), Toast.LENGTH_SHORT);
            return;
        }
        String phonenum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phonenum)) {
            ToastUtils.showShortToastOnce(this, getString(R.string.withdraw_compltet_error), Toast.LENGTH_SHORT);
            return;
        }

        String username = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToastOnce(this, getString(R.string.withdraw_compltet_error), Toast.LENGTH_SHORT);
            return;
        }
        String phonecode = phoneCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phonecode)) {
            ToastUtils.showShortToastOnce(this, getString(R.string.withdraw_compltet_error), Toast.LENGTH_SHORT);
            return;
        }
        // Disabled before the request so repeated taps can't submit twice; handleFailure
        // re-enables it, and a success closes the activity.
        withdrawButton.setEnabled(false);
        ApiClient.getInstance().userExtract(this, extrnum, alipayuser, phonenum, username, phonecode, new JsonResponseListener<String>(this) {
            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                withdrawButton.setEnabled(true);
                // Calls super after restoring the button so the base listener still runs its own
                // failure handling.
                super.handleFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void handleData(String data) {
                ToastUtils.showShortToastOnce(WithdrawActivity.this, getString(R.string.withdraw_compltet_success), Toast.LENGTH_SHORT);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        totalBeanView = (TextView) findViewById(R.id.tv_beannum);
        maxMoneyView = (TextView) findViewById(R.id.tv_maxmoney);
        extraNumEdit = (EditText) findViewById(R.id.et_extrnum);
        alipayUserEdit = (EditText) findViewById(R.id.et_alipayuser);
        userNameEdit = (EditText) findViewById(R.id.et_username);
        phoneEdit = (EditText) findViewById(R.id.et_phonenum);
        phoneCodeEdit = (EditText) findViewById(R.id.et_phonecode);
        getCodeButton = (Button) findViewById(R.id.bt_getcode);
        withdrawButton = (Button) findViewById(R.id.bt_withdraw);
        logButton = (Button) findViewById(R.id.bt_log);

        findViewById(R.id.tv_settlement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WithdrawActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://api.app.example/static/settlement.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getCodeButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        logButton.setOnClickListener(this);
        setupStatusBar();

        // handler is used only from the code-request callback and handleMessage, and neither can
        // run before onCreate returns.
        handler = new Handler(this);
        countdown = 60;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending countdown ticks so handleMessage doesn't run and touch views after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Example: the first tick shows 60 and leaves 59, and the 60th tick shows 1 and leaves 0.
        // The next tick, one second later, restores the button and resets countdown to 60, so a
        // new code can be requested.
        if (countdown > 0) {
            getCodeButton.setText(getString(R.string.sending) + "(" + countdown + ")");
            countdown--;
            // Each tick schedules the next one; the chain ends only in the else branch or when
            // onDestroy clears the queue.
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            getCodeButton.setText(getString(R.string.withdraw_get_phonecode));
            getCodeButton.setBackgroundResource(R.drawable.btn_code_bg);
            getCodeButton.setTextColor(getResources().getColor(R.color.text_33));
            countdown = 60;
        }


        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getcode:
                // An empty or non-integer entry such as "50.5" parses to 0 and is rejected by the
                // 50 minimum, so the amount is checked before the phone number.
                String extraNum = extraNumEdit.getText().toString();
                int extraNumInt = 0;
                try {
                    extraNumInt = Integer.valueOf(extraNum);
                } catch (NumberFormatException ex) {
                    extraNumInt = 0;
                }
                if (extraNumInt < 50) {
                    ToastUtils.showToast(this, "最低提现金额为50元");
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastUtils.showShortToastOnce(this, getString(R.string.withdraw_phone_error), Toast.LENGTH_SHORT);
                } else if (countdown == 60) {
                    initScreenWidth();
                } else {
                    // Puts the number of seconds left into the format string.
                    ToastUtils.showShortToastOnce(this, String.format(getString(R.string.withdraw_getcode_already_send), countdown), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.bt_withdraw:
                submitWithdraw();
                break;
            case R.id.bt_log:
                startForward(new Intent(this, WithDrawLogActivity.class));
                break;
        }

    }

}
