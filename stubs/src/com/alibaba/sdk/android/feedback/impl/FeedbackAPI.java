package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import org.json.JSONObject;

/**
 * Stand-in for the Alibaba feedback SDK's FeedbackAPI (a server-backed feedback page). There is
 * no feedback service here: init and setAppExtInfo only keep their values, and
 * openFeedbackActivity opens nothing.
 */
public class FeedbackAPI {

	private static Application application;
	private static String appKey;
	private static JSONObject appExtInfo;

	public static void init(Application app, String key) {
		application = app;
		appKey = key;
	}

	public static void setAppExtInfo(JSONObject extInfo) {
		appExtInfo = extInfo;
	}

	public static void openFeedbackActivity() {
	}
}
