/*
 * Parses the broadcast's "message" extra as a JSON array of PushMessage and shows a notification
 * for the list when the setting allows. It then posts a ListUpdateEvent carrying the same list on
 * the default EventBus, for whichever subscribers are registered at that moment.
 */
package moe.telnefen.bulumanga.v2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.event.ListUpdateEvent;
import moe.telnefen.bulumanga.v2.util.NotificationHelper;

/**
 * Takes the push service's messages: new chapters of favourite manga. The notification shows
 * unless the reading settings switch it off; the favourites get their badge either way.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The array is copied into a growable ArrayList, because Arrays.asList on its own gives
        // only a fixed-size view of the array.
        ArrayList<PushMessage> messages = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(intent.getStringExtra("message"), PushMessage[].class)));
        // The setting defaults to true, so a user who has never changed it still gets
        // notifications.
        if (AppPrefs.getBoolean("notification_open", true)) {
            NotificationHelper.showUpdateNotification(context, messages);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new ListUpdateEvent(messages));
    }
}
