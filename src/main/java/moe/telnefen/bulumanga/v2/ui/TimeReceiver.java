/*
 * Refreshes the reader's clock on every broadcast it receives. Which broadcasts arrive, and how
 * often, is decided where the receiver is registered.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the reader's clock each minute.
 */
class TimeReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    TimeReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateTime();
    }
}
