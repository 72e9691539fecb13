/*
 * Reacts to connectivity broadcasts for one NetworkClient by re-detecting the network type; when a
 * connected network of a different type appears, it updates onWifi and runs the client's
 * networkChangeTask on a new thread.
 */
package com.alibaba.sdk.android.mac.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
    final NetworkClient client;

    NetworkChangeReceiver(NetworkClient client) {
        this.client = client;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky broadcast replayed at registration, so attach itself triggers no change
        // task.
        if (isInitialStickyBroadcast()) {
            return;
        }

        if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            String currentNetworkType = client.detectNetworkType();
            if (currentNetworkType != "None_Network" && !currentNetworkType.equalsIgnoreCase(client.networkType)) {
                TraceLogger.debug("SPDU_SpduClient", "[BroadcastReceiver.onReceive] - Network state changed.");
                client.onWifi = currentNetworkType.equalsIgnoreCase("WIFI");
                new Thread(client.networkChangeTask).start();
            }
            // Stored even when no network is found, so WIFI, then loss, then WIFI again counts as
            // a change on reconnect.
            client.networkType = currentNetworkType;
        }
    }
}
