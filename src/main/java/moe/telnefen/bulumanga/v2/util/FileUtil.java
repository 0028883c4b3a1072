/*
 * Reports usable bytes from File.getUsableSpace, which gives 0 for a path that names no partition.
 */
package moe.telnefen.bulumanga.v2.util;

import java.io.File;

public class FileUtil {
    /**
     * Bytes free for this app under the path.
     */
    public static long getAvailableSize(String path) {
        return new File(path).getUsableSpace();
    }
}
