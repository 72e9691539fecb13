/*
 * Static facade over android.util.Log that prefixes each message with the thread id and the
 * calling file, line and method. Every output method except debugForced stays silent while
 * disabled, the default, and all of them drop null tags or messages. The caller's position on the
 * stack is found once and cached in callerDepth.
 */
package com.alibaba.sdk.android.mac.transport;

import android.util.Log;

public class TraceLogger {
    private static boolean enabled = false;
    /**
     * -1 means the stack position has not been found yet.
     */
    private static int callerDepth = -1;
    private static long lastTime = 0;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logException(Exception e) {
        if (enabled) {
            e.printStackTrace();
        }
    }

    public static void setLogEnabled(boolean value) {
        enabled = value;
    }

    // 在调用栈中定位本方法，以取得日志调用方的信息
    private static String getTraceInfo() {
        // If getTraceInfo sits at index 3, callerDepth becomes 4 and index 5 is read: 4 is the
        // logging method, 5 the code that called it.
        if (callerDepth == -1) {
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            int i = 0;
            for (StackTraceElement e : traces) {
                if (e.getMethodName().equals("getTraceInfo")) {
                    i = i + 1;
                    // Caching is sound only because every logging method calls getTraceInfo
                    // directly, keeping the depth constant.
                    callerDepth = i;
                    break;
                }
                i = i + 1;
            }
        }

        StackTraceElement caller = Thread.currentThread().getStackTrace()[callerDepth + 1];
        return caller.getFileName() + ":" + caller.getLineNumber() + " - [" + caller.getMethodName() + "]";
    }

    /**
     * okLength is a System.nanoTime start value; start 1,000,000,000 and now 1,250,000,000 append
     * 250 ms.
     */
    public static void infoElapsed(String tag, String message, long okLength) {
        if (enabled && tag != null && message != null) {
            Log.i(tag, Thread.currentThread().getId() + " - " + getTraceInfo() + " - " + message + (System
                    .nanoTime() - okLength) / 1000000);
        }
    }

    public static void info(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.i(tag, Thread.currentThread().getId() + " - " + getTraceInfo() + " - " + message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.d(tag, Thread.currentThread().getId() + " - " + getTraceInfo() + " - " + message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.e(tag, Thread.currentThread().getId() + " - " + getTraceInfo() + " - " + message);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.v(tag, Thread.currentThread().getId() + " - " + getTraceInfo() + " - " + message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.w(tag, Thread.currentThread().getId() + " - " + getTraceInfo() + " - " + message);
        }
    }

    /**
     * Logs even when logging is disabled.
     */
    public static void debugForced(String tag, String message) {
        if (tag != null && message != null) {
            Log.d(tag, Thread.currentThread().getId() + " - " + getTraceInfo() + " - " + message);
        }
    }

    /**
     * Returns 0 while disabled, so timing callers skip the clock read.
     */
    public static long nanoTime() {
        if (enabled) {
            return System.nanoTime();
        }

        return 0;
    }
}
