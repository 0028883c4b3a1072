/*
 * Public factory for UpgradeNotification, whose constructor is package-private, so code in other
 * packages gets one only here.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;

/**
 * Makes the notification that follows an upgrade download.
 */
public class UpgradeNotifications {
    public static UpgradeNotification create(Context context, int upgradeId, int notificationId) {
        return new UpgradeNotification(context, upgradeId, notificationId);
    }
}
