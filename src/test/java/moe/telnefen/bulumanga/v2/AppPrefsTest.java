/*
 * Robolectric test that the download settings screen and AppPrefs share one stored value for the
 * Wi-Fi-only download option.
 */
package moe.telnefen.bulumanga.v2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moe.telnefen.bulumanga.v2.ui.DownloadPreferenceFragment;
import moe.telnefen.bulumanga.v4.R;

import static moe.telnefen.bulumanga.v2.ui.ScreenTest.clickPreference;
import static moe.telnefen.bulumanga.v2.ui.ScreenTest.host;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @Test
    public void valueSetOnSettingsScreenIsWhatAppPrefsReads() {
        DownloadPreferenceFragment fragment = host(new DownloadPreferenceFragment());
        // The option starts switched off in a fresh test environment.
        assertFalse(AppPrefs.isDownloadOnlyInWifi());
        // Clicking the preference toggles it, and AppPrefs must see the new value at once.
        clickPreference(fragment, R.string.download_only_in_wifi);
        assertTrue(AppPrefs.isDownloadOnlyInWifi());
    }
}
