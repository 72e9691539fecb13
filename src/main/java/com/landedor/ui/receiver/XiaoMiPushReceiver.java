/*
 * Handles Xiaomi push SDK callbacks. After a successful register command it subscribes the device
 * and sets its alias through PushHelper. A tapped notification's JSON payload is routed by its
 * "action" field to a user page, material detail, tag list or web view. A pass-through
 * private-message payload becomes a local notification that opens PrivateMessageActivity, unless
 * that screen is already on top.
 */
package com.landedor.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.landedor.ui.R;
import com.landedor.ui.activity.LiveBaseActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.PrivateMessageActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.util.PushHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.Logger2;

public class XiaoMiPushReceiver extends PushMessageReceiver {

    /**
     * 向通知栏填充文本
     */
    private void showPrivateMessageNotification(Context context, String uid, String content, String noticeContent) {
        //取得通知管理器
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, PrivateMessageActivity.class);
        // The sender uid travels as "peer". FLAG_CANCEL_CURRENT replaces the earlier pending
        // intent so a tap opens the newest sender, not a stale one.
        intent.putExtra("peer", uid);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setContentTitle(content);
        b.setContentText(noticeContent);
        b.setSmallIcon(R.drawable.app_icon);
        b.setContentIntent(contentIntent);
        // 1 is Notification.DEFAULT_SOUND.
        b.setDefaults(1);
        b.setAutoCancel(true);
        Notification notify = b.build();
        // Because the id is fixed at 0, each new private-message notification replaces the
        // previous one.
        manager.notify(0, notify);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.log("PushMessageReceiver", "onCommandResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only a register result code of 0 leads on to subscribing and setting the alias.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                PushHelper.subscribe(context);
                PushHelper.setAlias(context);
            }
        } else if ("set-alias".equals(command)
                && message.getResultCode() == 0L) {
            Logger2.logMessage("MI PUSh setAlias success------------------");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger2.log("PushMessageReceiver", "onNotificationMessageArrived");

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        try {
            String value = message.getContent();
            Logger2.log("PushMessageReceiver", "onNotificationMessageClicked" + value);
            if (value == null || value.length() == 0) {
                return;
            }
            JSONObject json = new JSONObject(value);
            // A payload without "action" throws JSONException, which the catch below only logs.
            String action = json.getString("action");
            // Missing ids default to "0" and a missing routeid to "", so the target screens still
            // receive a value.
            String actionid = "0";
            String actionuid = "0";
            String routeid = "";
            if (json.has("actionid")) {
                actionid = json.getString("actionid");
            }
            if (json.has("actionuid")) {
                actionuid = json.getString("actionuid");
            }
            if (json.has("routeid")) {
                routeid = json.getString("routeid");
            }
            if (action.equals(AppConstants.userHomepageKey)) {
                //启动activity
                Intent intent = new Intent(context, MemberInfoActivity.class);
                // A non-numeric actionid throws NumberFormatException, which is caught and logged,
                // so no screen opens.
                int uid = Integer.parseInt(actionid);
                intent.putExtra("uid", uid);
                intent.putExtra("intent_from_where", "notification");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is required because a receiver context is not an activity; CLEAR_TOP
                // reuses an existing instance in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
            } else if (action.equals(AppConstants.sucaiDetailKey)) {
				SucaiDetailActivity.start(context, routeid, actionid);
            } else if (action.equals(AppConstants.sucaiListKey)) {
                TagListActivity.start(context, routeid);
            } else if (action.equals(AppConstants.httpKey)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // For web links the URL itself travels in actionid.
                intent.putExtra("url", actionid);
                intent.putExtra("intent_from_where", "notification");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger2.logMessage("PushMessageReceiver" + e.toString());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.log("PushMessageReceiver", "onReceiveRegisterResult");

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.log("PushMessageReceiver", "onReceivePassThroughMessage");
        try {
            String value = message.getContent();
            if (value == null || value.length() == 0) {
                return;
            }
            JSONObject json = new JSONObject(value);
            // Pass-through payloads with any other action are ignored, and parse errors are
            // swallowed by the empty catch.
            String action = json.getString("action");
            // 私信界面在前台时不弹通知
            if (action.equals(AppConstants.messageKey)
                    && !LiveBaseActivity.getTopActivityName(context).equals(
                        PrivateMessageActivity.class.getName())) {
                // Missing fields default to "0" or an empty string; msgtitle becomes the
                // notification title and msgcontent its text.
                String actionid = "0";
                if (json.has("actionid")) {
                    actionid = json.getString("actionid");
                }

                String actionuid = "0";
                if (json.has("actionuid")) {
                    actionuid = json.getString("actionuid");
                }

                String msgtitle = "";
                if (json.has("msgtitle")) {
                    msgtitle = json.getString("msgtitle");
                }

                String msgcontent = "";
                if (json.has("msgcontent")) {
                    msgcontent = json.getString("msgcontent");
                }
                showPrivateMessageNotification(context, actionuid, msgtitle,
                        msgcontent);
            }
        } catch (Exception e) {
        }
    }

}
