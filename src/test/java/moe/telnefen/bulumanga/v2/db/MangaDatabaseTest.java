package moe.telnefen.bulumanga.v2.db;

import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MangaDatabaseTest {
    private final Manga manga = new Gson().fromJson("{mangaId:7,source:'s1',name:'naruto',latestChapter:'Ch 70'}", Manga.class);
    private MangaDatabase database;

    /** Takes a result as the screens do, and waits for it on the main thread. */
    static class Result implements AsyncOperationListener {
        AsyncOperation operation;

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            this.operation = operation;
        }

        @SuppressWarnings("unchecked")
        <T> T await() throws InterruptedException {
            for (int i = 0; i < 500 && operation == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(operation.isCompletedSucessfully());
            return (T) operation.getResult();
        }
    }

    @Before
    public void openDatabaseOfThisApplication() throws Exception {
        // the singleton would keep the database of the test before
        Field instance = MangaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        database = MangaDatabase.getInstance();
    }

    @Test
    public void favouriteIsFoundListedUnderItsLetterAndMarkedRead() throws Exception {
        database.addFavorite(manga);
        Result found = new Result();
        database.queryFavorite(7, found);
        assertEquals("naruto", found.<Favorite>await().getName());

        AppPrefs.setDefaultSort(false);
        Result listed = new Result();
        database.queryFavorites(listed);
        List<Favorite> favorites = listed.await();
        assertEquals("N", favorites.get(0).getName());
        assertTrue(favorites.get(0).isHeader());
        assertEquals(7, favorites.get(1).getMangaId());

        // a pushed chapter lists it under "New Update" until it is read
        database.updateFavoriteLatestChapter(7, "s1", 71, "Ch 71", false);
        Result updated = new Result();
        database.queryFavorites(updated);
        assertEquals("New Update", updated.<List<Favorite>>await().get(0).getName());
        database.setFavoriteRead(7, "s1", true);
        Result read = new Result();
        database.queryFavorite(7, read);
        assertTrue(read.<Favorite>await().getIsRead());
    }

    @Test
    public void progressSavedComesBackAsTheMangasHistory() throws Exception {
        database.saveProgress("s1", manga, 3, 5);
        database.saveProgress("s1", manga, 4, 2);
        Result history = new Result();
        database.loadHistory(7, history);
        assertEquals(4, (int) history.<History>await().getCurrentChapter());
        assertEquals(2, (int) history.<History>await().getCurrentPageNum());
        Result otherSource = new Result();
        database.loadHistoryBySource(7, "s2", otherSource);
        assertNull(otherSource.await());
        Result all = new Result();
        database.loadHistories(all);
        assertEquals(1, all.<List<History>>await().size());
    }

    @Test
    public void searchHistoryIsListedNewestFirstAndCleared() throws Exception {
        database.addSearchHistory("one");
        database.addSearchHistory("two");
        Result listed = new Result();
        database.querySearchHistory(listed);
        List<SearchHistory> texts = listed.await();
        assertEquals("two", texts.get(0).getSearchText());
        assertEquals("one", texts.get(1).getSearchText());

        database.clearSearchHistory();
        Result cleared = new Result();
        database.querySearchHistory(cleared);
        assertTrue(cleared.<List<SearchHistory>>await().isEmpty());
    }

    @Test
    public void downloadsSavedComeBackWithTheirStatus() throws Exception {
        database.getDaoSession().getDownloadDao().insertAll(Arrays.asList(
                new Download(null, 7, 1, "s1", "naruto", "Ch 1", 3, 0, 10, 10, 2),
                new Download(null, 7, 2, "s1", "naruto", "Ch 2", 1, 0, 10, 4, 2)));
        Result status = new Result();
        database.queryDownloadStatus(manga, status);
        List<Download> downloads = status.await();
        assertEquals(2, downloads.size());
        assertEquals(1, downloads.get(1).getStatus());
        Result finished = new Result();
        database.queryDownloadedChapters(7, finished);
        assertEquals(1, finished.<List<Download>>await().get(0).getChapterId());
    }
}
