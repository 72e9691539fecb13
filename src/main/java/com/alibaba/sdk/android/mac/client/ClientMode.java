/*
 * Keeps a process-wide integer of mode bits: setMode replaces it, and isModeEnabled tests one flag
 * with a bitwise AND. It also keeps an initialized flag set by markInitialized.
 */
package com.alibaba.sdk.android.mac.client;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClientMode {

    static int mode;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static boolean isModeEnabled(int flag) {
        return (mode & flag) != 0;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static void markInitialized(){
        initialized.set(true);
    }
}
