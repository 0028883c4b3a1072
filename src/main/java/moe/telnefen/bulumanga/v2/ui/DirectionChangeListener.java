/*
 * On a change of the direction preference, enables reading_mode unless the new value is "0", and
 * always accepts the change by returning true.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.preference.Preference;

/**
 * Landscape reads in the vertical mode only, so the mode can be chosen only in portrait.
 */
class DirectionChangeListener implements Preference.OnPreferenceChangeListener {
    final ReadingFragment fragment;

    DirectionChangeListener(ReadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is compared as a string, so only the string "0" disables it.
        fragment.findPreference("reading_mode").setEnabled(!"0".equals(newValue));
        return true;
    }
}
