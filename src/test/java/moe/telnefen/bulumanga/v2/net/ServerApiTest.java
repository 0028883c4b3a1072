/*
 * Robolectric test of two paths against the local server: a manga's cover link fetched through the
 * app's Glide model loader, and a chapter page written to PageCache and then found at the file
 * path the app derives for it.
 */
package moe.telnefen.bulumanga.v2.net;

import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jakewharton.disklrucache.DiskLruCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.net.cache.PageCache;
import moe.telnefen.bulumanga.v2.ui.ScreenTest;
import moe.telnefen.bulumanga.v2.util.CdnManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends ScreenTest {
    private RetrofitHelper.Api api;

    @Before
    public void setUp() {
        // Each test gets an Api proxy from the app's shared Retrofit instance, so it uses whatever
        // base URL the test setup configured.
        api = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class);
    }

    @Test
    public void coverLoadsThroughGlideAndPagesAreFoundInTheCache() throws Exception {
        String link = api.getManga(1, null).execute().body().getCoverPictureLink();
        // The fetcher is asked for 150x200; a decoded bitmap 150 pixels wide shows the cover came
        // through at the requested size.
        InputStream cover = Glide.buildStreamModelLoader(CoverGlideModel.class, RuntimeEnvironment.getApplication())
                .getResourceFetcher(new CoverGlideModel(link), 150, 200).loadData(Priority.NORMAL);
        assertEquals(150, BitmapFactory.decodeStream(cover).getWidth());

        Page page = api.getChapterPages(1, 101, null).execute().body().get(0);
        String cdnName = CdnManager.getInstance().getCdnNames().get(0);
        DiskLruCache cache = PageCache.open();
        // The key is built from the first CDN name and the page, the same pair the path check
        // below uses, so the two must agree.
        DiskLruCache.Editor editor = cache.edit(PageCache.getCacheKey(cdnName, page));
        editor.set(0, "page");
        // commit and then close write the entry to disk before the existence check; without them
        // the file may not exist yet.
        editor.commit();
        cache.close();
        assertTrue(new File(PageCache.getCacheFilePath(cdnName, page)).exists());
    }
}
