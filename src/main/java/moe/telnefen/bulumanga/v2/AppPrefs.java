/*
 * Wraps one SharedPreferences file with typed get and put helpers, plus a named accessor for each
 * setting key. Every call fetches the preferences through BuluApplication.getInstance(), so it
 * only works after the application's onCreate has stored that instance; before that, the instance
 * is null and the call throws NullPointerException. Writes use apply(), which updates the
 * in-memory copy at once and writes to disk in the background, so a read right after a put already
 * sees the new value. Each getter returns its default until its key has been written.
 */
package moe.telnefen.bulumanga.v2;

import android.content.Context;
import android.content.SharedPreferences;

import moe.telnefen.bulumanga.v2.util.StorageHelper;

/**
 * The app's preferences, all in one file. It is the file the support preference screens write by
 * default, and MainMoreFragment names it for its own screen, so a value set on any settings
 * screen is the value read here.
 */
public class AppPrefs {
    /**
     * With PACKAGE_NAME set to "moe.telnefen.bulumanga.v4", this gives the file name
     * "moe.telnefen.bulumanga.v4_preferences".
     */
    public static final String preferencesName = AppConfig.PACKAGE_NAME + "_preferences";

    /**
     * These strings are the names under which values are stored, so renaming one leaves the value
     * saved under the old name unread, and its getter falls back to the default.
     */
    private static final String KEY_LANGUAGE = "more_language";
    private static final String KEY_STORAGE_PATH = "more_storage";
    private static final String KEY_WIFI_ONLY = "download_only_in_wifi";
    private static final String KEY_BACKGROUND_DOWNLOAD = "background_download";
    private static final String KEY_DEFAULT_SORT = "favourite_default_sort";
    private static final String KEY_FOLLOW_SYSTEM_BRIGHTNESS = "follow_system_brightness";
    private static final String KEY_SKIPPED_VERSION = "skipped_version";

    public static SharedPreferences getPreferences() {
        // Android hands back the same cached SharedPreferences object for a given name within one
        // process, so calling this on every access does not reread the file.
        return BuluApplication.getInstance().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, so
     * each key must always be written and read with the same type.
     */
    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * The content language sent with every list and search request.
     */
    public static String getLanguageCode() {
        // Falls back to "en" until setLanguage has stored a code.
        return getString(KEY_LANGUAGE, "en");
    }

    public static void setLanguage(String code) {
        putValue(KEY_LANGUAGE, code);
    }

    /**
     * The featured feed is asked for in the content language.
     */
    public static String getFeatureParam() {
        // There is no key of its own here, so changing the content language changes this value as
        // well.
        return getLanguageCode();
    }

    /**
     * The storage root for downloads and the image cache; the primary root until one is chosen.
     */
    public static String getStoragePath() {
        // Java evaluates the default argument on every call, so StorageHelper is asked for its
        // roots even when a path is already saved.
        return getString(KEY_STORAGE_PATH, StorageHelper.getInstance().getStoragePaths().get(0));
    }

    public static void setStoragePath(String path) {
        putValue(KEY_STORAGE_PATH, path);
    }

    public static boolean isDownloadOnlyInWifi() {
        // Off until it is set.
        return getBoolean(KEY_WIFI_ONLY, false);
    }

    public static void setDownloadOnlyInWifi(boolean wifiOnly) {
        putBoolean(KEY_WIFI_ONLY, wifiOnly);
    }

    public static boolean isBackgroundDownloadEnabled() {
        // Off by default, and nothing in this class writes the key.
        return getBoolean(KEY_BACKGROUND_DOWNLOAD, false);
    }

    /**
     * Favourites in their saved order (true) or by name under letter headers with the A-Z side
     * bar (false).
     */
    public static boolean isDefaultSort() {
        // Defaults to true, the saved order.
        return getBoolean(KEY_DEFAULT_SORT, true);
    }

    public static void setDefaultSort(boolean defaultSort) {
        putBoolean(KEY_DEFAULT_SORT, defaultSort);
    }

    public static boolean isFollowSystemBrightness() {
        return getBoolean(KEY_FOLLOW_SYSTEM_BRIGHTNESS, false);
    }

    public static void setFollowSystemBrightness(boolean follow) {
        putBoolean(KEY_FOLLOW_SYSTEM_BRIGHTNESS, follow);
    }

    /**
     * The upgrade version the user chose to skip; the upgrade check reads it back.
     */
    public static int getSkippedVersion() {
        // 0 until the user skips a version.
        return getInt(KEY_SKIPPED_VERSION, 0);
    }

    public static void setSkippedVersion(int versionNum) {
        putInt(KEY_SKIPPED_VERSION, versionNum);
    }
}
