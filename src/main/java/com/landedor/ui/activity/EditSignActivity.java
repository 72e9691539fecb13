/*
 * Lets the user edit a signature of at most 50 characters. initView fills the field from the
 * "sign" extra, a TextWatcher keeps a character counter and cuts longer input, and the complete
 * button sends non-empty text through updateSign. On a successful response the returned user is
 * stored in the application and a user-info-changed broadcast is sent. The activity then finishes
 * with result code 5 and the new text under "sign".
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.TutuUsers;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

public class EditSignActivity extends BaseActivity {
    private EditText signEdit;
    private Button completeButton;
    private TextView countText;

    /**
     * Signature passed in by the caller; the click handler declares a local of the same name
     * holding the field's current text.
     */
    private String signText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sign);


        initView();

    }

    /**
     * Passes null for the three other user-info arguments, so the signature is the only value this
     * request supplies.
     */
    private void updateSign(final String signText) {
        ApiClient.getInstance().setUserInfo(this, null, null, null, signText, new JsonResponseListener<MemberEntity>(this) {

            @Override
            public void handleData(MemberEntity response) {
                Logger2.log("update succeed");
                ToastUtils.showToast(EditSignActivity.this, "修改成功");
                TutuUsers user = response.getUserinfo();
                // The cached current user is replaced before the broadcast goes out.
                MyApplication.getInstance().setUser(user);
                sendBroadcast(new Intent(AppConstants.ACTION_USER_INFO_CHANGED));
                Intent intent = new Intent();
                intent.putExtra("sign", signText);
                // The caller gets result code 5 and the new text under the "sign" extra.
                setResult(5, intent);
                finish();
            }
        });
    }

    private void initView() {
        signEdit = findViewById(R.id.et_sign);
        completeButton = findViewById(R.id.bt_complete);
        countText = findViewById(R.id.tv_editnum);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The watcher is attached only at the end of initView, so these setText calls do not
        // trigger it and the counter is set by hand below. A 60-character extra shows its first 50
        // characters, with the cursor at the end and the counter at 50.
        signText = getIntent().getStringExtra("sign");
        int count = 0;
        if (!TextUtils.isEmpty(signText)) {
            signEdit.setText(signText);
            count = signText.length();
            if (signText.length() > 50) {
                signEdit.setText(signText.substring(0, 50));
                signEdit.setSelection(50);
                count = 50;
            } else {
                signEdit.setSelection(signText.length());
            }

        }

        countText.setText(String.format(getString(R.string.sign_num_df), count));


        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is rejected here; text made only of spaces still passes
                // TextUtils.isEmpty and is sent.
                final String signText = signEdit.getText().toString();
                if (!TextUtils.isEmpty(signText)) {
                    updateSign(signText);
                } else {
                    ToastUtils.showToast(EditSignActivity.this, "请输入签名");
                }
            }
        });
        signEdit.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text resets the counter to 0, text of up to 50 characters shows its length,
            // and longer text is cut to 50.
            if (TextUtils.isEmpty(s)) {
                countText.setText(String.format(getString(R.string.sign_num_df), 0));
            } else if (s.length() > 50) {
                //超过50字时截断
                signEdit.setText(s.subSequence(0, 50));
                signEdit.setSelection(Math.min(start + count, 50));
            } else {
                countText.setText(String.format(getString(R.string.sign_num_df), s.length()));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
