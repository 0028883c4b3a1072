/*
 * Singleton that lists the app's own external files directories, one for each storage volume, as
 * path strings for callers choosing where to save.
 */
package moe.telnefen.bulumanga.v2.util;

import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;

public class StorageHelper {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final StorageHelper instance = new StorageHelper();

    public static StorageHelper getInstance() {
        return instance;
    }

    /**
     * The storage roots the app may write to: index 0 on the primary storage, then one on each
     * mounted SD card. They are the app's own folders there, which need no storage permission.
     */
    public List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(BuluApplication.getInstance(), null)) {
            // getExternalFilesDirs gives null for a volume that is not available, such as a
            // removed card; those entries are dropped, so the list may be shorter or even empty.
            if (dir != null) {
                paths.add(dir.getPath());
            }
        }
        return paths;
    }
}
