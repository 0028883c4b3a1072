/*
 * Tells whether a service with the given class name is among the services the system reports as
 * running.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is on the exact
        // component class name, so callers must pass the fully qualified name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
