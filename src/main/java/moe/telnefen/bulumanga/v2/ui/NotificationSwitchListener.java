/*
 * Preference change listener for the update-notification switch; it acts on the new value before
 * the preference stores it.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.preference.Preference;

/**
 * The update-notification switch: its value is kept, and turning it off takes away the update
 * notification already shown.
 */
class NotificationSwitchListener implements Preference.OnPreferenceChangeListener {
    final ReadingFragment fragment;

    NotificationSwitchListener(ReadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only an explicit false cancels, and it cancels the notification posted with id 0.
        // Returning true lets the preference keep the new value.
        if (Boolean.FALSE.equals(newValue)) {
            ((NotificationManager) fragment.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        }
        return true;
    }
}
