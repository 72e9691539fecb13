/*
 * Receives private MQTT messages and routes them by type. A "deviceup" message whose data differs
 * from this device's id shows a toast, then exits an open video player or live room asynchronously
 * with logout as the follow-up, or logs out at once if neither is open. Types starting with
 * "private_" go to PrivateMsgDispatcher, and any other type is ignored. Sent and failed messages
 * are only logged as JSON.
 */
package com.landedor.ui.privatemsg;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.landedor.ui.activity.LiveActivity;
import com.landedor.ui.activity.LiveBaseActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.mqtt.entity.SendMqttPrivateMsgEntity;
import com.google.gson.Gson;

import mqttsdk.client.core.callback.MqttMessageListener;
import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

public class PrivateMsgListener extends MqttMessageListener<SendMqttPrivateMsgEntity> {

    private Context context;

    public PrivateMsgListener(Context context) {
        this.context = context;
    }

    @Override
    public void onReceived(SendMqttPrivateMsgEntity entity) {
        // Logged in on another device: leave any live room first, then log out
        if (entity.getMsgType().equals("deviceup") && !entity.getMsgData().equals(DeviceUtil.getDeviceId(context))) {
            ToastUtils.showLongToastOnce(context, "您的账号已在其他设备登录！", Toast.LENGTH_SHORT);
            // VideoPlayerActivity is checked before LiveActivity and only one room is exited; both
            // casts need the activity to extend LiveBaseActivity.
            Activity videoActivity = ActivityStack.findActivityByClass(VideoPlayerActivity.class);
            if (videoActivity != null) {
                ((LiveBaseActivity) videoActivity).exitLiveRoomAsync(logoutRunnable);
            } else {
                Activity liveActivity = ActivityStack.findActivityByClass(LiveActivity.class);
                if (liveActivity != null) {
                    ((LiveBaseActivity) liveActivity).exitLiveRoomAsync(logoutRunnable);
                } else {
                    // No live room is open, so logout runs on this call.
                    logoutRunnable.run();
                }
            }
        } else if (entity.getMsgType().startsWith("private_")) {
            PrivateMsgDispatcher.getInstance().notifyListeners(entity);
        }
    }

    @Override
    public void onSent(SendMqttPrivateMsgEntity entity) {
        Logger2.log("==" + new Gson().toJson(entity));
    }

    @Override
    public void onFailed(SendMqttPrivateMsgEntity entity) {
        Logger2.log("==" + new Gson().toJson(entity));
    }

    /**
     * One shared runnable, so every deviceup branch ends in MyApplication.logout, either directly
     * or as the follow-up given to exitLiveRoomAsync.
     */
    private Runnable logoutRunnable = new Runnable() {
        @Override
        public void run() {
            MyApplication.getInstance().logout();
        }
    };
}
