/*
 * Lets the user pick male or female. onCreate marks the current value, and onClick maps the two
 * rows to 1 and 0. updateGender saves only a changed value through setUserInfo, then stores the
 * returned user, broadcasts ACTION_USER_INFO_CHANGED and returns the new value.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.MemberEntity;

import shouji.gexing.framework.utils.ToastUtils;

/**
 * 编辑性别
 * Starts with the current "gender" (1 male, 0 female) checked. Choosing the other one saves it
 * with setUserInfo and returns it as "gender"; choosing the current one just closes.
 */
public class EditGenderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last value the server accepted; it starts from the intent with a default of 1 and
     * is updated only in handleData.
     */
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gender);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.edit_gender));
        gender = getIntent().getIntExtra("gender", 1);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_male).setOnClickListener(this);
        findViewById(R.id.ll_female).setOnClickListener(this);
        showChecked(gender);
    }

    private void showChecked(int gender) {
        findViewById(R.id.iv_male_checked).setVisibility(gender == 1 ? View.VISIBLE : View.INVISIBLE);
        // Any value other than 1 checks female, e.g. an extra of 2 shows female checked.
        findViewById(R.id.iv_female_checked).setVisibility(gender == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_male:
                updateGender(1);
                break;
            case R.id.ll_female:
                updateGender(0);
                break;
        }
    }

    private void updateGender(final int newGender) {
        // Picking the value already saved sends no request.
        if (newGender == gender) {
            finish();
            return;
        }
        // The gender goes as a decimal string in the second argument, and the other fields are
        // null. No handleFailure override here, so on failure the screen stays open with the old
        // choice checked.
        ApiClient.getInstance().setUserInfo(this, null, "" + newGender, null, null, new JsonResponseListener<MemberEntity>(this) {
            @Override
            public void handleData(MemberEntity data) {
                ToastUtils.showShortToastOnce(EditGenderActivity.this, "修改成功", 0);
                MyApplication.getInstance().setUser(data.getUserinfo());
                sendBroadcast(new Intent(AppConstants.ACTION_USER_INFO_CHANGED));
                gender = newGender;
                showChecked(newGender);
                setResult(RESULT_OK, new Intent().putExtra("gender", newGender));
                finish();
            }
        });
    }
}
