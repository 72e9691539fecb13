package com.landedor.ui.constants;

/**
 * Mutable app-wide settings. timeoutMillis is 20000 ms, which is 20 seconds.
 */
public class AppConstants {

	public static String defaultName="";

	public static String defaultValue="";

	public static String apiHost="api.app.sample.example";
	public static String siteUrl = "http://www.sample.example";

    public static int timeoutMillis = 20000;

	public static String messageKey = "message";

	public static String userHomepageKey = "sysuserhomepage";

	public static String httpKey = "syshttp";

	public static String sucaiDetailKey = "syssucaidetail";

	public static String sucaiListKey = "syssucailist";

	public static String updateUserInfoAction = "intent_update_userinfo";

	public static String verifyUserInfoAction = "intent_verify_userinfo";


	public static int maxCount = 500;

}
