/*
 * Serialises chat payloads to JSON with Gson and publishes them through MqttPublisher, doing
 * nothing when the application has no current user. Group messages (text, present, custom) wrap
 * their payload in an MqttMessageInfoModel carrying the sender's MessageInfo and publish to a
 * one-element topic array holding the group id. Private text and device reports use
 * SendMqttPrivateMsgEntity with the sender uid as a string and a plain string payload, published
 * to a single topic.
 */
package com.landedor.ui.util;

import android.content.Context;

import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.CustomMessage;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.MessageType;
import com.landedor.ui.model.MqttMessageInfoModel;
import com.landedor.ui.model.MyPresentMessage;
import com.landedor.ui.model.PresentEntity;
import com.landedor.ui.model.TextMessage;
import com.landedor.ui.mqtt.entity.SendMqttPrivateMsgEntity;
import com.google.gson.Gson;

import lib.mqtt.core.client.publish.MqttPublisher;

import shouji.gexing.framework.utils.DeviceUtil;

/**
 * 发送mqtt消息时用到
 *
 */
public class MqttMessageSender {
    private static MqttMessageSender instance;

    /**
     * Creates the sender on first call; it has no other fields, so every method depends only on
     * its arguments and the current user.
     */
    public static MqttMessageSender getInstance() {
        if (instance == null) {
            instance = new MqttMessageSender();
        }
        return instance;
    }

    public void sendTextMessage(Context context, String text, String targetGroupId){
        // Without a logged-in user the message is dropped silently.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            MqttMessageInfoModel mqttMessageInfoModel = new MqttMessageInfoModel();
            TextMessage textMessage = new TextMessage();
            textMessage.setText(text);
            mqttMessageInfoModel.setMsgData(textMessage);
            // msgType tells receivers how to read msgData; this class uses "text", "present",
            // "custom", "private_text" and "deviceup".
            mqttMessageInfoModel.setMsgType("text");
            // The sender identity is built from the current user at send time.
            MessageInfo messageInfo = new MessageInfo(MyApplication.getInstance().getCurrentUser());
            mqttMessageInfoModel.setFrom(messageInfo);
            Gson gson = new Gson();
            String msg = gson.toJson(mqttMessageInfoModel);
            // The single group id is wrapped in an array because publishToTopics takes a list of
            // topics.
            MqttPublisher.getInstance().publishToTopics(context, msg, new String[]{ targetGroupId });
        }
    }

    public void sendPresentMessage(Context context, PresentEntity presentEntity, int presentNum, int showCount, long sendTimer, String targetGroupId){
        if (MyApplication.getInstance().getCurrentUser() != null) {
            MqttMessageInfoModel mqttMessageInfoModel = new MqttMessageInfoModel();
            MyPresentMessage presentMessage = new MyPresentMessage();
            presentMessage.setPresent(presentEntity);
            // The present count, display count and send timer are copied into the payload
            // unchanged.
            presentMessage.setPresentnum(presentNum);
            presentMessage.setShowCount(showCount);
            presentMessage.setSendtimer(sendTimer);
            mqttMessageInfoModel.setMsgData(presentMessage);
            mqttMessageInfoModel.setMsgType("present");
            MessageInfo messageInfo = new MessageInfo(MyApplication.getInstance().getCurrentUser());
            mqttMessageInfoModel.setFrom(messageInfo);
            Gson gson = new Gson();
            String msg = gson.toJson(mqttMessageInfoModel);
            MqttPublisher.getInstance().publishToTopics(context, msg, new String[]{ targetGroupId });
        }
    }

    public void sendCustomMessage(Context context, MessageType messageType, String targetGroupId) {
        if (MyApplication.getInstance().getCurrentUser() != null) {
            CustomMessage customMessage = new CustomMessage();
            // The enum's value, not its name, is stored as the custom type.
            customMessage.setType(messageType.getValue());
            MqttMessageInfoModel mqttMessageInfoModel = new MqttMessageInfoModel();
            mqttMessageInfoModel.setFrom(new MessageInfo(MyApplication.getInstance().getCurrentUser()));
            mqttMessageInfoModel.setMsgData(customMessage);
            mqttMessageInfoModel.setMsgType("custom");
            Gson gson = new Gson();
            String msg = gson.toJson(mqttMessageInfoModel);
            MqttPublisher.getInstance().publishToTopics(context, msg, new String[]{ targetGroupId });
        }
    }

    /**
     * 私信
     */
    public void sendPrivateTextMessage(Context context, String text, String targetGroupId) {
        if (MyApplication.getInstance().getCurrentUser() != null) {
            SendMqttPrivateMsgEntity mqttMessageInfoModel = new SendMqttPrivateMsgEntity();
            mqttMessageInfoModel.setMsgType("private_text");
            // Appending "" yields the uid as the string that fromUid holds, e.g. 42 becomes "42".
            mqttMessageInfoModel.setFromUid(MyApplication.getInstance().getCurrentUser().getUid() + "");
            // The text is stored directly as msgData rather than wrapped in a message object as on
            // the group path.
            mqttMessageInfoModel.setMsgData(text);
            Gson gson = new Gson();
            String msg = gson.toJson(mqttMessageInfoModel);
            // Private messages go to the one topic named by targetGroupId rather than to a topic
            // array.
            MqttPublisher.getInstance().publishToTopic(context, msg, targetGroupId);
        }
    }

    public void sendDeviceUpMessage(Context context) {
        if (MyApplication.getInstance().getCurrentUser() != null) {
            SendMqttPrivateMsgEntity mqttMessageInfoModel = new SendMqttPrivateMsgEntity();
            mqttMessageInfoModel.setMsgType("deviceup");
            mqttMessageInfoModel.setFromUid(MyApplication.getInstance().getCurrentUser().getUid() + "");

            // Device details come as one string from DeviceUtil.getDeviceInfo.
            String str = DeviceUtil.getDeviceInfo(context);
            mqttMessageInfoModel.setMsgData(str);
            Gson gson = new Gson();
            String msg = gson.toJson(mqttMessageInfoModel);
            // Published to the topic named by the sender's own uid, e.g. uid 42 publishes to topic
            // "42".
            MqttPublisher.getInstance().publishToTopic(context, msg, mqttMessageInfoModel.getFromUid());
        }
    }
}
