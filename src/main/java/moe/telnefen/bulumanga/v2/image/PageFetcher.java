/*
 * Loads one page for Glide by trying, in order, a local file, the page cache and the network, and
 * writes the HTTP status and loading time onto the Page. Both cache steps lock on the class, so
 * the cache folder is opened and closed by one thread at a time. Glide calls loadData on a worker
 * thread and cleanup once the data is used.
 */
package moe.telnefen.bulumanga.v2.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.cache.PageCache;
import okio.BufferedSource;
import okio.Okio;

/**
 * A page's image: from the page cache, under the host it comes from, when it is there; else from
 * its link, keeping the HTTP status and the loading time on the page, and then kept in the cache.
 * A link that is no URL is a file on this device.
 */
class PageFetcher implements DataFetcher<InputStream> {
    private final Page page;
    private InputStream stream;

    PageFetcher(Page page) {
        this.page = page;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        String link = page.getLink();
        // Links starting with "http", https among them, go to the network; any other link is
        // opened as a file path, and a missing file throws FileNotFoundException, which fails the
        // load.
        if (!link.startsWith("http")) {
            return stream = new FileInputStream(link);
        }
        String key = PageCache.getCacheKey(URI.create(link).getRawAuthority(), page);
        // one cache at a time on the folder, opened for each use, as the settings clear it
        synchronized (PageFetcher.class) {
            DiskLruCache cache = PageCache.open();
            DiskLruCache.Snapshot snapshot = cache.get(key);
            cache.close();
            if (snapshot != null) {
                return stream = snapshot.getInputStream(0);
            }
        }
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // getResponseCode sends the request; the status is stored before the check, so a failed
        // page still records why it failed.
        page.setCode(connection.getResponseCode());
        if (page.getCode() != HttpURLConnection.HTTP_OK) {
            // Any status but 200 fails the load and caches nothing; the body of that answer is
            // never read.
            throw new IOException("HTTP " + page.getCode() + " for " + link);
        }
        BufferedSource body = Okio.buffer(Okio.source(connection.getInputStream()));
        // Reads the whole image into memory, so the same bytes can be both cached and returned.
        byte[] bytes = body.readByteArray();
        body.close();
        page.setLoadingTime(System.currentTimeMillis() - start);
        synchronized (PageFetcher.class) {
            DiskLruCache cache = PageCache.open();
            DiskLruCache.Editor editor = cache.edit(key);
            // edit gives null while another edit of the same key is open; the page is then
            // returned but not cached.
            if (editor != null) {
                OutputStream out = editor.newOutputStream(0);
                out.write(bytes);
                out.close();
                editor.commit();
            }
            cache.close();
        }
        // Kept in the field so cleanup can close whichever stream was returned.
        return stream = new ByteArrayInputStream(bytes);
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public String getId() {
        // Glide keys its own caches by this id, so two Page objects with the same link share
        // Glide's cached entries.
        return page.getLink();
    }

    /**
     * Does nothing, so a started download runs on until it ends.
     */
    @Override
    public void cancel() {
    }
}
