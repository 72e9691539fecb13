/*
 * Replaces the default BaseLogger with one that sends each message through LogManager. For each
 * level and tag it first decides whether the message goes to logcat, to the log file or to both.
 * install must be called to make it the shared instance. Each call builds a two-bit mask in
 * computeFlags, and logWithFlags turns that mask into LogManager.log's two booleans.
 */
package com.cmcm.cmgame.logging;

import android.util.Log;

import com.cmcm.cmgame.logging.LogManager.LogFilter;
import com.cmcm.cmgame.logging.LogManager.LogFilter.LogLevel;
import com.cmcm.cmgame.utils.FeatureFlags;

public class LogcatLogger extends BaseLogger {
    /**
     * Built at class load, which runs LogConfig.loadConfig and so sets LogManager.enabled before
     * any flags are computed.
     */
    private static LogFilter filter = new LogConfig();

    public static void install() {
        LogcatLogger logger = new LogcatLogger();
        BaseLogger.setInstance(logger);
    }

    @Override
    public void debug(String tag, String message) {
        log(LogLevel.DEBUG, tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        log(LogLevel.WARN, tag, message);
    }

    @Override
    public void error(String tag, String message) {
        log(LogLevel.ERROR, tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable throwable) {
        // Appends the throwable's stack trace on a new line, then logs at DEBUG like the
        // two-argument form.
        debug(tag, message + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void warn(String tag, String message, Throwable throwable) {
        warn(tag, message + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void info(String tag, String message) {
        log(LogLevel.INFO, tag, message);
    }

    public void log(LogLevel level, String tag, String message) {
        logWithFlags(level, tag, message, computeFlags(level, tag));
    }

    public boolean isEnabled() {
        return FeatureFlags.isLogEnabled();
    }

    // Bit 2: write to logcat, bit 4: write to the log file
    public int computeFlags(LogLevel level, String tag) {
        // When the feature flag is on, both outputs are chosen even if LogManager.enabled is
        // false; writeRecord then still skips the file. Otherwise, a WARN whose level and tag are
        // both unlisted gives 0 | 2 = 2, which means logcat only.
        if (isEnabled()) {
            return 6;
        }
        if (!LogManager.enabled) {
            return 0;
        }
        int flags = filter.isFileLoggable(level, tag) ? 4 : 0;
        if (filter.isConsoleLoggable(level, tag)) {
            return flags | 2;
        }
        return flags;
    }

    public void logWithFlags(LogLevel level, String tag, String message, int flags) {
        // The combined mask is checked first, and a mask of 0 writes nothing.
        if ((flags & 6) == 6) {
            LogManager.log(level, tag, message, true, true);
        } else if ((flags & 2) == 2) {
            LogManager.log(level, tag, message, true, false);
        } else if ((flags & 4) == 4) {
            LogManager.log(level, tag, message, false, true);
        }
    }
}
