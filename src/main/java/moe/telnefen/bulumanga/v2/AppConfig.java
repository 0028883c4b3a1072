/*
 * Static settings kept outside the preference file: AppPrefs builds its file name from the package
 * name, BuluApplication.onCreate fills in the screen width, and every field except the package
 * name can be reassigned while the app runs.
 */
package moe.telnefen.bulumanga.v2;

/**
 * App-wide settings that are not user preferences.
 */
public class AppConfig {
    /**
     * The package Android knows the app by (the manifest's package, which R also uses), not the
     * Java package of the code.
     */
    public static final String PACKAGE_NAME = "moe.telnefen.bulumanga.v4";

    /**
     * The app's folder under the chosen storage root; the image cache lives in it.
     */
    public static String appFolderName = "BuluManga";

    /**
     * Largest size of the disk image cache, in bytes.
     */
    public static long imageCacheSize = 100 * 1024 * 1024L;

    /**
     * Screen width in pixels, set when the application starts.
     */
    public static int screenWidth;

    /**
     * The API server and its fallback. They point at this machine, where the stand-in server
     * answers; tests that start it on another port set them.
     */
    public static String baseUrl = "http://127.0.0.1:8760/";
    /**
     * The fallback is the /fallback/ path on the same host and port as baseUrl, so a test that
     * moves the port has to reassign both fields.
     */
    public static String fallbackBaseUrl = "http://127.0.0.1:8760/fallback/";
}
