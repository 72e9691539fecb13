/*
 * Explains why some runtime permissions are needed and, when the user agrees, asks the system for
 * them. Callers chain setNeedCamera, setNeedStorage and setNeedRecord before showing. onCreate
 * reads these flags once to reveal the matching rows and build the hint, so changes made after the
 * first show do not update the layout. The open button requests the flagged permissions through
 * the host activity with request code 10000, and any click dismisses.
 */
package com.landedor.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.landedor.ui.R;
import com.landedor.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ExternalStorageDialog extends Dialog implements View.OnClickListener {

    /**
     * All flags start false, so an unconfigured dialog shows no permission rows and requests an
     * empty list.
     */
    private boolean needCamera = false;
    private boolean needStorage = false;
    private boolean needRecord = false;
    private TextView hintView;

    public ExternalStorageDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public ExternalStorageDialog setNeedCamera(boolean needCamera) {
        this.needCamera = needCamera;
        return this;
    }

    public ExternalStorageDialog setNeedRecord(boolean needRecord) {
        this.needRecord = needRecord;
        return this;
    }

    public ExternalStorageDialog setNeedStorage(boolean needStorage) {
        this.needStorage = needStorage;
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_permission:
                // Filled in the order camera, storage, audio, using only the flags that are set.
                List<String> permissions = new ArrayList<>();
                if (needCamera) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (needStorage) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (needRecord) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
                // requestPermissions needs an Activity, so findActivity unwraps the context; the
                // answer comes back to that activity's onRequestPermissionsResult with code 10000.
                ActivityCompat.requestPermissions(findActivity(getContext()),
                        permissions.toArray(new String[permissions.size()]),
                        10000);
                break;
            default:
                break;
        }
        // Reached for both the open button and the close icon, so closing only dismisses.
        dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // 80% of screen width; for example, 1080 px gives 864 px.
        int dialogWidth = (int) (screenWidth * 0.8);
        //设置对话框的宽和高
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        hintView = (TextView) findViewById(R.id.tv_hint);

        findViewById(R.id.tv_open_permission).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        if (needStorage) {
            findViewById(R.id.ll_permission_storage).setVisibility(View.VISIBLE);
        }
        if (needCamera) {
            findViewById(R.id.ll_permission_camera).setVisibility(View.VISIBLE);
        }
        // Stays empty unless audio is needed, so only then does the hint name the voice feature.
        String voice = "";
        if (needRecord) {
            findViewById(R.id.ll_permission_record).setVisibility(View.VISIBLE);
            voice = "语音功能";
        }
        hintView.setText("为了更好的体验"+voice+"，示例应用希望你开启以下权限。");
    }


    /**
     * Follows getBaseContext through nested ContextWrappers until it finds an Activity; it returns
     * null if the chain ends without one, as with an application context.
     */
    private Activity findActivity(Context base) {
        if (base == null) {
            return null;
        }
        if (base instanceof Activity) {
            return (Activity) base;
        }
        if (base instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) base).getBaseContext());
        }
        return null;
    }
}
