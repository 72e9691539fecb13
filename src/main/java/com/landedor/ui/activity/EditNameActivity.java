/*
 * Lets the user change their nickname and returns the saved name to the calling screen. The
 * EditText starts with the name passed in the "name" extra. A text watcher and a touch listener
 * together provide a clear icon and hide the error line on each edit. Pressing complete sends the
 * non-empty name through ApiClient.setUserInfo. On success the app-wide user is replaced, a
 * user-info-changed broadcast is sent, and the name is returned; on failure the server's message
 * is shown in the error line.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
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

import org.apache.http.Header;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

/**
 * 编辑昵称
 */
public class EditNameActivity extends BaseActivity {


    Button completeButton;
    EditText nameEdit;
    private TextView errorText;

    /**
     * The name received from the caller, used only to prefill the field.
     */
    String originalName;


    private void showDeleteIcon() {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; with empty bounds the icon would not appear.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_delete);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameEdit.setCompoundDrawables(null, null, drawable, null);
    }

    private void hideDeleteIcon() {
        nameEdit.setCompoundDrawables(null, null, null, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);

        nameEdit = (EditText) findViewById(R.id.et_name);
        completeButton = (Button) findViewById(R.id.bt_complete);
        errorText = (TextView) findViewById(R.id.tv_erroe);

        // A null or empty extra leaves the field blank; otherwise the cursor is placed after the
        // last character.
        originalName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(originalName)) {
            nameEdit.setText(originalName);
            nameEdit.setSelection(originalName.length());
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The watcher is attached after the initial text is set, so a prefilled name shows no
        // clear icon until the user edits.
        nameEdit.addTextChangedListener(nameWatcher);
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a touch counts as hitting the clear icon when its raw x lies within
                // twice the icon width plus the right padding of the field's right edge.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 判断点击区域是否在叉叉图标内
                    Drawable drawable = nameEdit.getCompoundDrawables()[2];
                    if (drawable != null && event.getRawX() >= (nameEdit.getRight() - drawable.getBounds().width() * 2 - nameEdit.getPaddingRight())) {
                        nameEdit.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch, for cursor placement
                // and focus.
                return false;
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString();
                // An empty name is never sent; a toast asks for input instead.
                if (!TextUtils.isEmpty(name)) {
                    updateName(name);
                } else {
                    ToastUtils.showShortToastOnce(EditNameActivity.this, "请输入名字", 0);
                }
            }
        });

    }

    /**
     * 输入内容变化时隐藏错误提示，并显示或隐藏删除图标
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
            // Any edit hides the last server error, and the clear icon shows only while there is
            // text.
            errorText.setVisibility(View.GONE);
            if (charSequence != null && charSequence.length() != 0) {
                showDeleteIcon();
            } else {
                hideDeleteIcon();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void updateName(final String name) {
        // Only the name is passed; the three other fields are null.
        ApiClient.getInstance().setUserInfo(this, name, null, null, null, new JsonResponseListener<MemberEntity>(this) {
            @Override
            public void handleData(MemberEntity data) {
                Logger2.log("update succeed");
                ToastUtils.showShortToastOnce(EditNameActivity.this, "修改成功", 0);

                TutuUsers user = data.getUserinfo();
                // Both the shared user and the broadcast are updated before finishing, so other
                // screens can refresh without querying the server.
                MyApplication.getInstance().setUser(user);

                // 保存成功，发送广播通知用户信息已更新
                Intent intent = new Intent(AppConstants.ACTION_USER_INFO_CHANGED);
                sendBroadcast(intent);

                // 将新名字发送回去
                Intent resultData = new Intent();
                resultData.putExtra("name", name);
                // The name that was sent, not the server's copy, is put into the "name" extra,
                // with result code 3.
                setResult(3, resultData);
                finish();
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String response, Throwable cause) {
                // The error line appears only when the failure carries a non-empty body; otherwise
                // nothing visible happens and the screen stays open.
                if (!TextUtils.isEmpty(response)) {
                    errorText.setText(response);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
