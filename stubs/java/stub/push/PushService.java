/*
 * Stand-in for the push-message service, which can't be had here. A push service keeps a
 * connection to its server and hands each message to the app's receiver as a broadcast; this one
 * hands on, the same way, a message given to deliver(): new chapters of favourite manga as a JSON
 * list of PushMessage. The app's receiver is moe.telnefen.bulumanga.v2.service.PushMessageReceiver,
 * registered in the manifest for ACTION_MESSAGE.
 */
package stub.push;

import android.content.Context;
import android.content.Intent;

public class PushService {
    public static final String ACTION_MESSAGE = "moe.telnefen.bulumanga.v4.PUSH_MESSAGE";

    public static void deliver(Context context, String message) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName()).putExtra("message", message));
    }
}
