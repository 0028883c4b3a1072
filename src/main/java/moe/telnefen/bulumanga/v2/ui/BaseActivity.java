/*
 * Base for the app's screens: after creation it keeps the activity as a Context field, and it
 * offers a way to open the wireless settings and a way to close the app's task.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null until onCreate runs, so subclasses can use it only after they have
        // called super.onCreate.
        context = this;
    }

    /**
     * Opens the system's network settings, from a screen that could not load.
     */
    public void openNetworkSettings() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * Closes every screen of the app in the activity's task.
     */
    public static void exitApp(Activity activity) {
        // On platforms before API 16, ActivityCompat falls back to finishing only this one
        // activity.
        ActivityCompat.finishAffinity(activity);
    }
}
