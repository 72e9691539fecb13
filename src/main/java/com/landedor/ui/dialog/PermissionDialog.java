/*
 * Tells the user which denied permissions to turn on and offers a shortcut to this app's system
 * settings page. setPermissions must be called before the first show, because onCreate builds the
 * hint once from the stored list. Both buttons dismiss the dialog, and the settings button opens
 * the app-details screen first.
 */
package com.landedor.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    /**
     * Copy of the set passed to setPermissions, in that set's iteration order.
     */
    private List<String> permissions = new ArrayList<>();

    public PermissionDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        setCanceledOnTouchOutside(true);
    }

    public void setPermissions(Set<String> permissions) {
        // A null set leaves the current list unchanged; any other set replaces it completely.
        if (permissions == null) {
            return;
        }
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel does nothing extra and falls through to dismiss.
                break;
            case R.id.tv_go_settings:
                Intent intent = new Intent();
                //直接跳转到当前应用的设置界面。
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI with this app's name makes the details screen open for this app.
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                getContext().startActivity(intent);
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_go_settings);

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int dialogWidth = (int) (screenWidth * 0.8);
        //设置对话框的宽和高
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_go_settings).setOnClickListener(this);
        StringBuilder permissionsStr = new StringBuilder();
        // Joins labels with commas and no leading comma; for example, CAMERA then RECORD_AUDIO
        // gives "相机,麦克风". Read and write storage each give "存储", and an unmapped permission adds
        // an empty label between commas.
        for (String permission : permissions) {
            if (permissionsStr.length() == 0) {
                permissionsStr.append(getPermissionLabel(permission));
            } else {
                permissionsStr.append(",");
                permissionsStr.append(getPermissionLabel(permission));
            }
        }
        tvHint.setText("请到设置-应用-示例应用-权限中开启" + permissionsStr.toString() + "权限");
    }

    /**
     * Maps the microphone, camera and both storage permissions to Chinese labels; any other
     * permission returns an empty string.
     */
    private String getPermissionLabel(String permission) {
        String result = "";
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                result = "麦克风";
                break;
            case Manifest.permission.CAMERA:
                result = "相机";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                result = "存储";
                break;
            default:
                break;

        }
        return result;
    }


}
