/*
 * Builds download paths from a storage root and ids; nothing is created on disk. E.g. root
 * "/sdcard", manga 12 and chapter 7 give "/sdcard/<app folder>/download/12/7".
 */
package moe.telnefen.bulumanga.v2.net.download;

import java.io.File;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * Where downloads are kept: <storage root>/<app folder>/download/<mangaId>/<chapterId>/<page file>.
 */
public class DownloadPathHelper {
    public static String getMangaPath(String storagePath, int mangaId) {
        return storagePath + "/" + AppConfig.appFolderName + "/download/" + mangaId;
    }

    static File getChapterDir(String storagePath, Download download) {
        return new File(getMangaPath(storagePath, download.getMangaId()), String.valueOf(download.getChapterId()));
    }
}
