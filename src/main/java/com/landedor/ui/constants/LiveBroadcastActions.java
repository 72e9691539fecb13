/*
 * Names the broadcasts used for live-stream data; the three action constants all resolve to one
 * string, so registering for any of them catches the same cache-update broadcast.
 */
package com.landedor.ui.constants;

public class LiveBroadcastActions {

    /**
     * 接收对象
     */
    public static String receiverName = "LiveInfoSQLiteDataBroadcastReceiver";

    /**
     * 直播缓存更新后发出的广播（DbCacheUtils.saveLiveList 发送）
     */
    public static final String ACTION_LIVE_INFO_UPDATED = "com.landedor.ui.action.LIVE_INFO_UPDATED";

    /**
     * 热门、关注列表监听的广播，即缓存更新广播
     */
    public static final String ACTION_LIVE_INFO = ACTION_LIVE_INFO_UPDATED;

    /**
     * 同城列表监听的广播，即缓存更新广播
     */
    public static final String LIVE_LIST = ACTION_LIVE_INFO_UPDATED;

}
