/*
 * Reading settings screen that inflates the reading preferences and enables the reading mode entry
 * only when the device direction setting is not "0". It attaches change listeners to the
 * notification switch and the direction entry. Brightness preferences open a
 * BrightnessDialogFragment, and other dialogs use the default handling.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v4.R;

public class ReadingFragment extends android.support.v7.preference.PreferenceFragmentCompat {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CheckBoxPreference) findPreference("notification_open")).setOnPreferenceChangeListener(new NotificationSwitchListener(this));
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof ReadingBrightnessDialogPreference) {
            BrightnessDialogFragment brightnessDialogFragment
                    = BrightnessDialogFragment.newInstance((ReadingBrightnessDialogPreference) preference);
            brightnessDialogFragment.setTargetFragment(this, 0);
            brightnessDialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_reading);
        // An unset direction defaults to "1", so reading mode starts enabled;
        // DirectionChangeListener is given this fragment to handle later changes.
        if (AppPrefs.getPreferences().getString("reading_device_direction", "1").equals("0")) {
            findPreference("reading_mode").setEnabled(false);
        } else {
            findPreference("reading_mode").setEnabled(true);
        }

        findPreference("reading_device_direction")
                .setOnPreferenceChangeListener(new DirectionChangeListener(this));
    }

    /**
     * 设备方向键值转换
     */
    private int directionFromValue(String value) {
        int orientation;
        // Maps "0" to 0, "1" to 2 and "2" to 1, and any other string to 0. A null value would
        // throw, since a switch on a String calls hashCode.
        switch (value) {
            case "0":
                orientation = 0;
                break;
            case "1":
                orientation = 2;
                break;
            case "2":
                orientation = 1;
                break;
            default:
                orientation = 0;
                break;
        }
        return orientation;
    }
}
