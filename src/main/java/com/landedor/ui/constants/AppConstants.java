/*
 * Holds app-wide static values: server host and site address, a request timeout, map keys, a count
 * limit and broadcast action strings. Most fields are public non-final statics, so any code can
 * reassign them while the app runs; only the final ones are fixed. Several action constants repeat
 * the same string under two names, so a receiver registered with either name gets the same
 * broadcast.
 */
package com.landedor.ui.constants;

public class AppConstants {

	public static String defaultName="";

	public static String defaultValue="";

	public static String apiHost="api.app.sample.example";
	public static String siteUrl = "http://www.sample.example";

    /**
     * Not final, so a caller can change the timeout at runtime; the value stored here is 20000.
     */
    public static int timeoutMillis = 20000;

	public static String messageKey = "message";

	public static String userHomepageKey = "sysuserhomepage";

	public static String httpKey = "syshttp";

	public static String sucaiDetailKey = "syssucaidetail";

	public static String sucaiListKey = "syssucailist";

	/**
	 * Same string as ACTION_USER_INFO_CHANGED, so a receiver filtering on either name matches the
	 * same intents.
	 */
	public static String updateUserInfoAction = "intent_update_userinfo";

	/**
	 * Same string as ACTION_AUTH_SUBMIT; the two names are interchangeable in intent filters.
	 */
	public static String verifyUserInfoAction = "intent_verify_userinfo";


	public static int maxCount = 500;

	/** 渠道名，用在接口请求的 User-Agent 里 */
	public static final String CHANNEL = "official";

	/** 图片请求的 User-Agent 标识 */
	public static final String USER_AGENT_KEY = "landedor";

	/** 网页的 User-Agent 标识 */
	public static final String USER_AGENT_TAG = "landedor";

	/** 图片请求的 Referer，与上传请求的 referer 相同 */
	public static final String REFERER = "api.service.example";

	/** 没有网络时交给 handleFailure 的状态码 */
	public static final int NO_NETWORK_CODE = -1;

	/** 阿里 OSS 的临时 accessKeyId/accessKeySecret，由 getAccessKeyId 接口取得 */
	public static String accessKeyId;

	/**
	 * Like accessKeyId, this has no initial value, so it stays null until some code assigns it;
	 * readers must handle null.
	 */
	public static String accessKeySecret;

	/** 关注关系变化的广播 */
	public static final String ACTION_FOLLOW_CHANGED = "intent_follow_changed";

	/** 用户资料修改后的广播，与 updateUserInfoAction 相同 */
	public static final String ACTION_USER_INFO_CHANGED = "intent_update_userinfo";

	/** 认证资料提交后的广播，与 verifyUserInfoAction 相同 */
	public static final String ACTION_AUTH_SUBMIT = "intent_verify_userinfo";

}
