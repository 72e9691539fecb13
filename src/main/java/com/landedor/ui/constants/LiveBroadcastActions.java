package com.landedor.ui.constants;

/**
 * Holds the name string of the live-info data broadcast receiver.
 */
public class LiveBroadcastActions {

    /**
     * 接收对象
     */
    public static String receiverName = "LiveInfoSQLiteDataBroadcastReceiver";

}
