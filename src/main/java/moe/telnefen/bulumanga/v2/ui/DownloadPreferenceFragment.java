/*
 * Settings screen that inflates the download preferences from XML; its dialog preferences go
 * unchanged to the support library's default dialog handling.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.v4.R;

public class DownloadPreferenceFragment extends android.support.v7.preference.PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_download);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        super.onDisplayPreferenceDialog(preference);
    }
}
