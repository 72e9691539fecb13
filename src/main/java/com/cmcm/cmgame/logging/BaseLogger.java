/*
 * Holds one process-wide logger that callers fetch with getInstance. The default instance drops
 * every message. setInstance swaps in a subclass that overrides the level methods, and it ignores
 * null, so getInstance never returns null.
 */
package com.cmcm.cmgame.logging;

public class BaseLogger
{
    private static BaseLogger instance = new BaseLogger();

    public static void setInstance(BaseLogger logger)
    {
        if (logger != null)
            instance = logger;
    }

    public static BaseLogger getInstance()
    {
        return instance;
    }

    public void debug(String tag, String message)
    {
    }

    public void debug(String tag, String message, Throwable throwable)
    {
    }

    public void warn(String tag, String message)
    {
    }

    public void warn(String tag, String message, Throwable throwable)
    {
    }

    public void info(String tag, String message)
    {
    }

    public void error(String tag, String message)
    {
    }
}
