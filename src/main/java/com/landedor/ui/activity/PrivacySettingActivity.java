/*
 * Shows the user's comment and message privacy choices, loaded from the server, and opens an
 * editor screen for each. initScreenWidth fetches a PrivacyInfo through ApiClient and shows each
 * value through privacyLabel. The editor's result comes back under request code 1000 and updates
 * both the label and the cached privacyInfo. Until a fetch has succeeded, tapping a setting
 * fetches again instead of opening the editor. A third row opens the blacklist screen for the
 * current user.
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
import com.landedor.ui.model.PrivacyInfo;

import org.json.JSONException;

public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the fetch succeeds; onClick uses this to choose between opening the editor and
     * fetching again.
     */
    private PrivacyInfo privacyInfo;
    private TextView titleView;
    private TextView commentSetting;
    private TextView messageSetting;

    /**
     * Views are bound before setupStatusBar starts the fetch, because the response handler writes
     * into the two setting labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);

        initViews();
        setupStatusBar();

    }

    private void setupStatusBar() {
        initScreenWidth();
    }

    /**
     * Maps "all", "follow" and "friend" to display text; any other key, or null, gives an empty
     * label.
     */
    private String privacyLabel(String key) {
        String result = "";
        if ("all".equals(key)) {
            result = "所有人";
        } else if ("follow".equals(key)) {
            result = "我关注的人";
        } else if ("friend".equals(key)) {
            result = "互关好友";
        }
        return result;
    }

    /**
     * Asynchronous: handleData runs when the response arrives and replaces privacyInfo entirely,
     * so a later fetch overwrites values taken from an editor result.
     */
    private void initScreenWidth() {
        ApiClient.getInstance().getPrivacyInfo(this,
                new JsonResponseListener<PrivacyInfo.PrivacyInfoWrap>(this) {

                    @Override
                    public void handleData(PrivacyInfo.PrivacyInfoWrap response) throws JSONException {
                        privacyInfo = response.privacyinfo;
                        commentSetting.setText(privacyLabel(privacyInfo.getComment()));
                        messageSetting.setText(privacyLabel(privacyInfo.getMsg()));
                    }
                });
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("隐私设置");
    }

    private void initViews() {
        initTitle();
        findViewById(R.id.comment_setting_ll).setOnClickListener(this);
        findViewById(R.id.message_setting_ll).setOnClickListener(this);
        findViewById(R.id.blacklist_tv).setOnClickListener(this);
        commentSetting = (TextView) findViewById(R.id.tv_comment_setting);
        messageSetting = (TextView) findViewById(R.id.tv_message_setting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any privacytype other than "comment", such as the "msg" the editor is launched with,
        // updates the message setting. Before a fetch succeeds, only the label changes.
        if (requestCode == 1000 && data != null) {

            String privacytype = data.getStringExtra("privacytype");
            String privacyvalue = data.getStringExtra("privacyvalue");
            if ("comment".equals(privacytype)) {
                commentSetting.setText(privacyLabel(privacyvalue));
                if (privacyInfo != null) {
                    privacyInfo.setComment(privacyvalue);
                }
            } else {
                messageSetting.setText(privacyLabel(privacyvalue));
                if (privacyInfo != null) {
                    privacyInfo.setMsg(privacyvalue);
                }
            }

        }
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_setting_ll:
                if (privacyInfo != null) {
                    Intent intent = new Intent(PrivacySettingActivity.this, SetPrivacyActivity.class);
                    intent.putExtra("privacytype", "comment");
                    intent.putExtra("privacyvalue", privacyInfo.getComment());
                    startActivityForResult(intent, 1000);
                } else {
                    initScreenWidth();
                }
                break;
            case R.id.message_setting_ll:
                if (privacyInfo != null) {
                    Intent intent = new Intent(PrivacySettingActivity.this, SetPrivacyActivity.class);
                    intent.putExtra("privacytype", "msg");
                    intent.putExtra("privacyvalue", privacyInfo.getMsg());
                    startActivityForResult(intent, 1000);
                } else {
                    initScreenWidth();
                }
                break;
            // Opens FollowFansBlackListActivity with type 3 and the current user's id; no result
            // is expected back.
            case R.id.blacklist_tv:
                Intent intent = new Intent(PrivacySettingActivity.this, FollowFansBlackListActivity.class);
                intent.putExtra("title", getResources().getString(R.string.blacklist));
                intent.putExtra("uid", MyApplication.getInstance().getCurrentUser().getUid());
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
        }
    }
}
