package moe.telnefen.bulumanga.v2.net;

import android.graphics.BitmapFactory;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jakewharton.disklrucache.DiskLruCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.net.cache.PageCache;
import moe.telnefen.bulumanga.v2.net.device.DeviceHelper;
import moe.telnefen.bulumanga.v2.net.stats.ReadingRecorder;
import moe.telnefen.bulumanga.v2.ui.ScreenTest;
import moe.telnefen.bulumanga.v2.util.CdnManager;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends ScreenTest {
    private RetrofitHelper.Api api;

    @Before
    public void setUp() {
        api = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class);
    }

    @Test
    public void featureSectionsFromMainAndFallback() throws Exception {
        List<Entry> main = api.getFeature("en").execute().body();
        List<Entry> fallback = RetrofitHelper.getFallbackRetrofit().create(RetrofitHelper.Api.class)
                .getFeature("id").execute().body();
        List<Integer> types = new ArrayList<>();
        for (Entry entry : main) {
            types.add(entry.getType());
        }
        assertEquals(Arrays.asList(10, 0, 1, 2, 3), types);
        assertEquals("Iron Lantern", main.get(0).getItems().get(0).getTitle());
        assertEquals("Pedang Angin", fallback.get(0).getItems().get(0).getTitle());
    }

    @Test
    public void searchFiltersAndRankingPages() throws Exception {
        SearchResult found = api.getSearch("okada", 1, "en").execute().body();
        assertEquals(2, found.getTotal());
        assertEquals("Seven Swords", found.getResult().get(1).getName());
        SearchResult ranking = api.getRanking(2, "en").execute().body();
        assertEquals(5, ranking.getTotal());
        assertEquals("Cat Cafe Days", ranking.getResult().get(0).getName());
        assertEquals("Mina Sol", api.getSearchHint("sol").execute().body().arr.get(0).getName());
        assertTrue(api.sendSearchLike(found.getSid(), (int) found.getResult().get(0).getId()).execute().isSuccessful());
    }

    @Test
    public void mangaBySourceWithChapterPages() throws Exception {
        Manga manga = api.getManga(3, "BuluScan").execute().body();
        assertEquals(3, manga.getChapters().size());
        assertEquals("BuluScan (en)", manga.getSourceWithLanguage());
        assertEquals(2, manga.getCompatibleSourceList().size());
        assertEquals(4, api.getManga(3, null).execute().body().getChapters().size());
        assertEquals(4, api.getChapterPages(3, 302, "BuluScan").execute().body().size());
    }

    @Test
    public void listsPageSortAndCount() throws Exception {
        JsonObject rank = api.getRank(2, "en").execute().body();
        assertEquals(5, MangaSyncHelper.parseTotal(rank));
        assertEquals("Cat Cafe Days", MangaSyncHelper.parseMangaList(rank).get(0).getName());
        // the next page of the rank list, as FetchMangaListActivity.onLoadMore asks for it
        assertEquals(rank, api.getCategoryMangaList("/buluV2/list/m/ranking" + "/" + 2, "en", "score").execute().body());
        assertEquals("Seven Swords", MangaSyncHelper.parseMangaList(api.getLatest(1, "en").execute().body()).get(0).getName());
        List<Category> categories = MangaSyncHelper.parseCategories(api.getCategories("h", "en").execute().body());
        assertEquals("Action", categories.get(0).getTitle());
        List<Manga> action = MangaSyncHelper.parseMangaList(
                api.getCategoryMangaList(categories.get(0).getHref() + "/" + 1, "en", "lastupdate").execute().body());
        assertEquals("Seven Swords", action.get(0).getName());
        assertEquals(2, action.size());
        assertEquals(2, MangaSyncHelper.parseTotal(api.getAuthorMangas("Mina Sol", "en").execute().body()));
    }

    @Test
    public void cachedJsonIsWhatTheNextStartReads() throws Exception {
        MangaSyncHelper.putCachedJson("language", api.getLanguages().execute().body().toString());
        JsonArray cached = new JsonParser().parse(MangaSyncHelper.getCachedJson("language")).getAsJsonArray();
        assertEquals("5", MangaSyncHelper.parseLanguages(cached).get(0).getNumOfManga());
    }

    @Test
    public void httpErrorReachesOnFailureOnTheMainThread() throws Exception {
        final List<String> results = new ArrayList<>();
        api.getManga(99, null).enqueue(new ApiCallback<Manga>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(Manga body) {
                results.add("success");
            }

            @Override
            public void onFailure(Call<Manga> call, Throwable t) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? "failure on main" : "failure");
            }
        });
        idleUntil(() -> !results.isEmpty());
        assertEquals(Arrays.asList("failure on main"), results);
    }

    @Test
    public void readingRecordAndDeviceInfoReachTheServer() throws Exception {
        ReadingRecorder.getInstance().record(3, "BuluScan", 2, 302, 2, "WIFI", 301, "WIFI", "0", "1", 4);
        DeviceHelper.updateDeviceInfo();
        idleUntil(() -> ShadowLog.getLogsForTag("report").size() == 2);
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("report")) {
            answers.add(item.msg);
        }
        assertTrue(answers.contains("reading: 200 {\"records\":1,\"minutes\":2}"));
        assertTrue(answers.contains("device: 200 {\"devices\":1}"));
    }

    @Test
    public void coverLoadsThroughGlideAndPagesAreFoundInTheCache() throws Exception {
        String link = api.getManga(1, null).execute().body().getCoverPictureLink();
        InputStream cover = Glide.buildStreamModelLoader(CoverGlideModel.class, RuntimeEnvironment.getApplication())
                .getResourceFetcher(new CoverGlideModel(link), 150, 200).loadData(Priority.NORMAL);
        assertEquals(150, BitmapFactory.decodeStream(cover).getWidth());

        Page page = api.getChapterPages(1, 101, null).execute().body().get(0);
        String cdnName = CdnManager.getInstance().getCdnNames().get(0);
        DiskLruCache cache = PageCache.open();
        DiskLruCache.Editor editor = cache.edit(PageCache.getCacheKey(cdnName, page));
        editor.set(0, "page");
        editor.commit();
        cache.close();
        assertTrue(new File(PageCache.getCacheFilePath(cdnName, page)).exists());
    }
}
