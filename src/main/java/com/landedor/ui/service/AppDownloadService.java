/*
 * Handles download actions from notifications. Each start command carries an action code, a task
 * id and a status key. The service then cancels the notification for that id, asks the ad SDK's
 * global download controller to change or remove the task, or does both.
 */
package com.landedor.ui.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;
import com.landedor.ui.util.AdSdkManager;

public class AppDownloadService extends Service {

    public AppDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        // A missing action defaults to 0, which only cancels a notification; if the id is missing
        // too, that is id -1.
        int action = intent.getIntExtra("action", 0);
        long id = intent.getLongExtra("id", -1);

        int internalStatusKey = intent.getIntExtra("internalStatusKey", -1);

        // 处理通知栏上的下载操作
        TTGlobalAppDownloadController appDownloadController = AdSdkManager.getAdManager(getApplicationContext()).getGlobalAppDownloadController(getApplicationContext());
        // Actions 1 and 2 pass the same status key through unchanged. Action 3 clears the
        // notification before the status change, action 4 removes the task before clearing it, and
        // any other code does nothing.
        switch (action) {
            case 0:
                cancelNotification(id);
                break;
            case 1:
            case 2:
                appDownloadController.changeDownloadStatus(internalStatusKey, id);
                break;
            case 3:
                cancelNotification(id);
                appDownloadController.changeDownloadStatus(internalStatusKey, id);
                break;
            case 4:
                appDownloadController.removeDownloadTask(id);
                cancelNotification(id);
                break;
        }
    }

    /**
     * 取消通知
     *
     * @param id 下载任务的id
     */
    private void cancelNotification(long id) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The notification id is the task id cast to int, so only the low 32 bits of the long are
        // used.
        notificationManager.cancel((int) id);
    }
	}
