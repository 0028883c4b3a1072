package moe.telnefen.bulumanga.v2.db;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;
import moe.telnefen.bulumanga.v2.ui.ScreenTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MangaDatabaseTest extends ScreenTest {
    private final Manga manga = new Gson().fromJson("{mangaId:7,source:'s1',name:'naruto',latestChapter:'Ch 70'}", Manga.class);
    private MangaDatabase database;

    @Before
    public void openDatabaseOfThisApplication() {
        database = MangaDatabase.getInstance();
    }

    @Test
    public void favouriteIsFoundListedUnderItsLetterAndMarkedRead() throws Exception {
        database.addFavorite(manga);
        assertEquals("naruto", ScreenTest.<Favorite>result(l -> database.queryFavorite(7, l)).getName());

        AppPrefs.setDefaultSort(false);
        List<Favorite> favorites = result(database::queryFavorites);
        assertEquals("N", favorites.get(0).getName());
        assertTrue(favorites.get(0).isHeader());
        assertEquals(7, favorites.get(1).getMangaId());

        // a pushed chapter lists it under "New Update" until it is read
        database.updateFavoriteLatestChapter(7, "s1", 71, "Ch 71", false);
        assertEquals("New Update", ScreenTest.<List<Favorite>>result(database::queryFavorites).get(0).getName());
        database.setFavoriteRead(7, "s1", true);
        assertTrue(ScreenTest.<Favorite>result(l -> database.queryFavorite(7, l)).getIsRead());
    }

    @Test
    public void progressSavedComesBackAsTheMangasHistory() throws Exception {
        database.saveProgress("s1", manga, 3, 5);
        database.saveProgress("s1", manga, 4, 2);
        History history = result(l -> database.loadHistory(7, l));
        assertEquals(4, (int) history.getCurrentChapter());
        assertEquals(2, (int) history.getCurrentPageNum());
        assertNull(result(l -> database.loadHistoryBySource(7, "s2", l)));
        assertEquals(1, ScreenTest.<List<History>>result(database::loadHistories).size());
    }

    @Test
    public void searchHistoryIsListedNewestFirstAndCleared() throws Exception {
        database.addSearchHistory("one");
        database.addSearchHistory("two");
        List<SearchHistory> texts = result(database::querySearchHistory);
        assertEquals("two", texts.get(0).getSearchText());
        assertEquals("one", texts.get(1).getSearchText());

        database.clearSearchHistory();
        assertTrue(ScreenTest.<List<SearchHistory>>result(database::querySearchHistory).isEmpty());
    }

    @Test
    public void downloadsSavedComeBackWithTheirStatus() throws Exception {
        database.getDaoSession().getDownloadDao().insertAll(Arrays.asList(
                new Download(null, 7, 1, "s1", "naruto", "Ch 1", 3, 0, 10, 10, 2),
                new Download(null, 7, 2, "s1", "naruto", "Ch 2", 1, 0, 10, 4, 2)));
        List<Download> downloads = result(l -> database.queryDownloadStatus(manga, l));
        assertEquals(2, downloads.size());
        assertEquals(1, downloads.get(1).getStatus());
        assertEquals(1, ScreenTest.<List<Download>>result(l -> database.queryDownloadedChapters(7, l)).get(0).getChapterId());
    }
}
