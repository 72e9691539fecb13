/*
 * Broadcast receiver base that ignores the delivered context and intent and calls onFileReceived,
 * which subclasses implement, for every broadcast it receives.
 */
package com.landedor.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PutFile2OSSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onFileReceived();
    }

    public abstract void onFileReceived();
}
