package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ SDK's user-info API (QQ is not served by a registry). The app only creates
 * it with the signed-in token; no QQ service is called.
 */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}
}
