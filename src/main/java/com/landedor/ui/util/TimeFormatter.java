package com.landedor.ui.util;

import com.landedor.ui.application.MyApplication;

import java.util.Date;

import shouji.gexing.framework.utils.TimeUtils;

/**
 * Relative time text for list rows ("刚刚", "N分钟前", "今天 HH:mm", ...). The rules are those of
 * TimeUtils.formatRelativeTime; the strings come from the application's resources.
 */
public class TimeFormatter {

    /**
     * @param timeMillis a time in milliseconds (server times are seconds: callers multiply by 1000)
     */
    public static String formatRelativeTime(long timeMillis) {
        return TimeUtils.formatRelativeTime(MyApplication.getInstance(), new Date(timeMillis));
    }
}
