/*
 * Broadcast receiver that has the ReaderActivity refresh its network status on every intent it
 * gets; the intent itself is not read.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the network in the reader's status line as it changes.
 */
class NetworkReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    NetworkReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateNetworkStatus();
    }
}
