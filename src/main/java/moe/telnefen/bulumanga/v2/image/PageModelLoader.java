/*
 * Gives Glide a new PageFetcher for each request, ignoring the size asked for; that fetcher writes
 * the status and timing onto the same Page object the caller passed in.
 */
package moe.telnefen.bulumanga.v2.image;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import moe.telnefen.bulumanga.v2.db.bean.Page;

/**
 * Lets Glide load a reader page (Glide.with(...).using(new PageModelLoader()).load(page)).
 */
public class PageModelLoader implements StreamModelLoader<Page> {
    @Override
    public DataFetcher<InputStream> getResourceFetcher(Page model, int width, int height) {
        return new PageFetcher(model);
    }
}
