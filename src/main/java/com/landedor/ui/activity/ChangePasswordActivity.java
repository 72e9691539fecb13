/*
 * Collects the old password and a new one typed twice, checks them on the device, then asks the
 * server to change the password. Validation stops at the first failing rule and shows one toast.
 * ApiClient.changePassword runs only when all three fields are filled and both new entries match.
 * On success, the screen shows a message and closes.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.view.NormalTitleLayout;

import org.json.JSONException;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private NormalTitleLayout titleLayout;

    // 原密码
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    /**
     * The last toast shown. showToast cancels it before showing another, so a new message replaces
     * the current one instead of waiting behind it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // findViews must run first, because setupStatusBar uses titleLayout.
        findViews();
        initScreenWidth();
    }

    private void initScreenWidth() {
        setupStatusBar();
    }



    private void setupStatusBar() {
        titleLayout.setListener(titleListener);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * Only the secondary title click is handled, and it closes the screen.
     */
    private TitleClickListener titleListener = new TitleClickListener() {
        @Override
        public void onSecondaryClick(View v) {
            finish();
        }
    };

    private void findViews() {
        titleLayout = (NormalTitleLayout) findViewById(R.id.title);
        oldPwdEdit = (EditText) findViewById(R.id.et_pwd);
        newPwdEdit = (EditText) findViewById(R.id.et_pwd_new);
        confirmPwdEdit = (EditText) findViewById(R.id.et_pwd_new_confirm);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            final String oldPwd = oldPwdEdit.getText().toString();
            final String pwd = newPwdEdit.getText().toString();
            String conpwd = confirmPwdEdit.getText().toString();
            // Checks run in order: old password, new password, confirmation, then match. For
            // example, an empty old password with both new fields filled reports only the old
            // field.
            if (TextUtils.isEmpty(oldPwd)) {
                showToast("原密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showToast("新密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(conpwd)) {
                showToast("再次输入新密码");
                return;
            }
            // Exact string equality, so an entry with a trailing space does not match one without
            // it.
            if (!pwd.equals(conpwd)) {
                showToast("两次新密码不一致，请确认");
                return;
            }

            ApiClient.getInstance().changePassword(this, oldPwd, pwd, new JsonResponseListener<Object>(this) {
                @Override
                public void handleData(Object object) throws JSONException {
                    showToast("修改成功");
                    finish();
                }
            });
        }
    }

    /**
     * Empty text shows nothing and leaves any current toast in place.
     */
    private void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

}
