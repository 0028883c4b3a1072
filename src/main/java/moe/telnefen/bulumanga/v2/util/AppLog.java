/*
 * Static pass-throughs to android.util.Log at four levels; the error form without a message logs
 * the throwable's own message as the text.
 */
package moe.telnefen.bulumanga.v2.util;

import android.util.Log;

public class AppLog {
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, tr.getMessage(), tr);
    }
}
