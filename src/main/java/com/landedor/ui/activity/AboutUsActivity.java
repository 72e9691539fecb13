/*
 * Shows a static about screen with a title, the installed version name, and three fixed contact
 * values that can each be copied to the clipboard. onCreate inflates the layout, then
 * setupStatusBar connects the three copy views to this activity's onClick and fills in the title
 * and version text.
 */
package com.landedor.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.util.ClipboardUtils;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title view in the layout; initScreenWidth looks it up and sets its text.
     */
    private TextView titleView;

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case copies a different fixed string to the clipboard, labelled with the app name,
        // then shows the same copy-success toast.
        switch (v.getId()) {
            case R.id.tv_copy_email:
                ClipboardUtils.copyText(this, this.getResources().getString(R.string.app_name), "support@mail.example");
                Toast.makeText(this, this.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_copy_gongzhonghao:
                ClipboardUtils.copyText(this, this.getResources().getString(R.string.app_name), "示例公众号");
                Toast.makeText(this, this.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_copy_qq:
                ClipboardUtils.copyText(this, this.getResources().getString(R.string.app_name), "10000001");
                Toast.makeText(this, this.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setupStatusBar();
    }

    /**
     * Must run after setContentView, because every lookup here reads the activity_about_us layout.
     */
    private void setupStatusBar() {
        findViewById(R.id.tv_copy_email).setOnClickListener(this);
        findViewById(R.id.tv_copy_gongzhonghao).setOnClickListener(this);
        findViewById(R.id.tv_copy_qq).setOnClickListener(this);
        initScreenWidth();
        TextView tv_version = findViewById(R.id.tv_version);
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If
            // NameNotFoundException is thrown, versionName stays empty and the label shows only
            // its prefix.
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        tv_version.setText("当前版本号：" + versionName);
    }

    private void initScreenWidth() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("关于我们");
    }
}
