/*
 * Places the reader's page cache under the chosen storage root, opens it, and turns a page into
 * the key and file name DiskLruCache uses for it. open() and getCacheFilePath() both build on
 * getCacheDir(), so a new storage path changes where pages are looked for.
 */
package moe.telnefen.bulumanga.v2.net.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/**
 * The reader's page cache: a DiskLruCache in <storage>/<app folder>/image_reader_cache, the folder
 * that the settings measure and clear. A page is kept under the CDN host it came from and the path
 * of its link, so a page from either host is found.
 */
public class PageCache {
    public static File getCacheDir() {
        return new File(AppPrefs.getStoragePath() + "/" + AppConfig.appFolderName + "/image_reader_cache/");
    }

    /** Opened as ClearImageCacheTask opens it: app version, one value an entry. */
    public static DiskLruCache open() throws IOException {
        // Passing the app's version code makes DiskLruCache drop its entries when that code
        // changes, and one value per entry is why the file suffix is ".0".
        return DiskLruCache.open(getCacheDir(), NetworkUtil.getVersionCode(BuluApplication.getInstance()), 1,
                AppConfig.imageCacheSize);
    }

    public static String getCacheKey(String cdnName, Page page) {
        try {
            // Only the CDN name and the raw path are hashed, not the scheme, host or query; e.g.
            // cdn "a" with path "/p/1.jpg" hashes "a/p/1.jpg".
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((cdnName + URI.create(page.getLink()).getRawPath()).getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, so a digest starting with byte 0x0a would print as
            // 31 digits; %032x pads it back to 32.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps a checked exception that
            // should not occur.
            throw new IllegalStateException(e);
        }
    }

    /** The file in which DiskLruCache keeps the page's value. */
    public static String getCacheFilePath(String cdnName, Page page) {
        return new File(getCacheDir(), getCacheKey(cdnName, page) + ".0").getPath();
    }
}
