package moe.telnefen.bulumanga.v2;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moe.telnefen.bulumanga.v2.ui.DownloadPreferenceFragment;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @Test
    public void valueSetOnSettingsScreenIsWhatAppPrefsReads() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownloadPreferenceFragment fragment = new DownloadPreferenceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.isDownloadOnlyInWifi());

        String title = activity.getString(R.string.download_only_in_wifi);
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                row.performClick();
            }
        }
        assertTrue(AppPrefs.isDownloadOnlyInWifi());
    }
}
