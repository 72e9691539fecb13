package com.cmcm.cmgame.logging;

import android.util.Log;

import com.cmcm.cmgame.logging.LogManager.LogFilter;
import com.cmcm.cmgame.logging.LogManager.LogFilter.LogLevel;
import com.cmcm.cmgame.utils.FeatureFlags;

public class LogcatLogger extends BaseLogger {
    private static LogFilter filter = new LogConfig();

    public static void install() {
        LogcatLogger logger = new LogcatLogger();
        BaseLogger.setInstance(logger);
    }

    @Override
    public void debug(String s, String s1) {
        log(LogLevel.DEBUG, s, s1);
    }

    @Override
    public void warn(String s, String s1) {
        log(LogLevel.WARN, s, s1);
    }

    @Override
    public void error(String s, String s1) {
        log(LogLevel.ERROR, s, s1);
    }

    @Override
    public void debug(String s, String s1, Throwable throwable) {
        debug(s, s1 + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void warn(String s, String s1, Throwable throwable) {
        warn(s, s1 + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void info(String s, String s1) {
        log(LogLevel.INFO, s, s1);
    }

    public void log(LogLevel level, String s, String s1) {
        logWithFlags(level, s, s1, computeFlags(level, s));
    }

    public boolean isEnabled() {
        return FeatureFlags.isLogEnabled();
    }

    // Bit 2: write to logcat, bit 4: write to the log file
    public int computeFlags(LogLevel level, String s) {
        if (isEnabled()) {
            return 6;
        }
        if (!LogManager.enabled) {
            return 0;
        }
        int i = (filter.isFileLoggable(level, s) ? 4 : 0) | 0;
        if (filter.isConsoleLoggable(level, s)) {
            return i | 2;
        }
        return i;
    }

    public void logWithFlags(LogLevel level, String s, String s1, int i) {
        if ((i & 6) == 6) {
            LogManager.log(level, s, s1, true, true);
        } else if ((i & 2) == 2) {
            LogManager.log(level, s, s1, true, false);
        } else if ((i & 4) == 4) {
            LogManager.log(level, s, s1, false, true);
        }
    }
}
