/*
 * Wraps the support library's runtime permission check and request so that a caller asks for one
 * permission with a single call.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * Asks for the permission unless it is already granted; the answer goes to the activity's
     * onRequestPermissionsResult with the request code.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // An already granted permission sends no request and so gets no callback, so a caller
        // waiting on onRequestPermissionsResult must check the grant itself first.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
