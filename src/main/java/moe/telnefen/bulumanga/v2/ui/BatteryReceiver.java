/*
 * Has no state of its own: each battery broadcast goes through the activity's getBatteryLevel, and
 * the result is passed to setBatteryLevel.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the battery level in the reader's status line as it changes.
 */
class BatteryReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    BatteryReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setBatteryLevel(activity.getBatteryLevel(intent));
    }
}
