/*
 * Static helpers of several kinds: connectivity queries built on the active NetworkInfo, keyword
 * highlighting and chapter titles, package and install helpers, a saved-preference write, and
 * stats events sent through StatsAgent with string parameter maps. Only isNetworkConnected takes
 * its caller's context for connectivity. The other network queries use the application instance,
 * so they can be called without one.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.analytics.agent.StatsAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v4.R;

public class NetworkUtil {
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, so every caller checks
        // for null before isConnected.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork(BuluApplication.getInstance());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The network for reports: "WIFI", the mobile network's kind (for example "LTE"), or "NONE".
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork(BuluApplication.getInstance());
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi and other non-mobile types report their type name, for example "WIFI".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
    }

    /**
     * The network as the reader's status bar shows it.
     */
    public static String getNetworkStatus() {
        NetworkInfo info = getActiveNetwork(BuluApplication.getInstance());
        if (info == null || !info.isConnected()) {
            return "Offline";
        }
        // Any connected network that is not Wi-Fi, ethernet included, shows as "Mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "Mobile";
    }

    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * The text with every occurrence of the keyword in the primary colour; null for null text.
     */
    public static SpannableString highlightKeyword(String keyword, String text, boolean ignoreCase) {
        if (text == null) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        // A null keyword would throw on length(). An empty one would match at every index without
        // moving i, so the loop below would never end; the plain text is returned instead.
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        int color = ContextCompat.getColor(BuluApplication.getInstance(), R.color.colorPrimary);
        int i = 0;
        while (i + keyword.length() <= text.length()) {
            // Matches do not overlap: after a hit the scan jumps past it, so "aa" in "aaa" colours
            // only 0-2.
            if (text.regionMatches(ignoreCase, i, keyword, 0, keyword.length())) {
                // Each match gets a new span object, because setting a span that is already
                // attached moves it instead of adding another.
                result.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += keyword.length();
            } else {
                i++;
            }
        }
        return result;
    }

    /**
     * A chapter's title with its volume in front when it has one, for example "Vol.3 Ch.25".
     */
    public static String formatChapterTitle(String title, String vol) {
        // A null or empty vol returns the title unchanged.
        return TextUtils.isEmpty(vol) ? title : "Vol." + vol + " " + title;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra data; only whether the name resolves matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is expected to resolve, so the checked exception becomes an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the system installer on the APK, for a result under requestCode when forResult is set.
     * The file is handed over through the app's FileProvider.
     */
    public static void installApk(Activity activity, String apkPath, boolean forResult, int requestCode) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        Uri uri = FileProvider.getUriForFile(activity, AppConfig.PACKAGE_NAME + ".fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The grant lets the installer read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void setWindowFlags(Activity activity, int flags) {
        // addFlags ORs the flags into the window's current ones and never clears any.
        activity.getWindow().addFlags(flags);
    }

    /**
     * A bottom sheet first opens to half the screen.
     */
    public static int getPeekHeight(Context context) {
        // For example, 960px on a display 1920px high.
        return context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    /**
     * Remembers the source last read for a manga.
     */
    public static void rememberSource(Context context, String source, int mangaId) {
        // The key is "source_" plus the id, for example "source_42"; a later call for the same
        // manga overwrites it.
        AppPrefs.putValue("source_" + mangaId, source);
    }

    public static void reportReading(Context context, String networkType, int readingTime, String readingMode,
                                     String deviceDirection, String networkStatus) {
        Map<String, String> params = new HashMap<>();
        // The map holds only strings, so numbers such as readingTime are converted with
        // String.valueOf.
        params.put("network_type", networkType);
        params.put("reading_time", String.valueOf(readingTime));
        params.put("reading_mode", readingMode);
        params.put("device_direction", deviceDirection);
        params.put("network_status", networkStatus);
        StatsAgent.onEvent(context, "reading", params);
    }

    public static void trackLoadingTime(Context context, String cdn, String networkType, long loadingTime) {
        Map<String, String> params = new HashMap<>();
        params.put("cdn", cdn);
        params.put("network_type", networkType);
        params.put("loading_time", String.valueOf(loadingTime));
        StatsAgent.onEvent(context, "loading_time", params);
    }

    public static void trackLoadingEvent(Context context, String category, String cdn, long loadingTime, String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("cdn", cdn);
        params.put("loading_time", String.valueOf(loadingTime));
        // Unlike trackLoadingTime, this method takes the event name from the caller.
        StatsAgent.onEvent(context, eventId, params);
    }
}
