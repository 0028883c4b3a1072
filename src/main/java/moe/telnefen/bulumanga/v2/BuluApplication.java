/*
 * Stores the running Application in a static field at startup, so code without a Context (such as
 * AppPrefs) can reach one, and records the screen width.
 */
package moe.telnefen.bulumanga.v2;

import android.app.Application;

public class BuluApplication extends Application {
    private static BuluApplication instance;

    public static BuluApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
