/*
 * Robolectric tests of the manga detail screen against the local server: loading by id or by deep
 * link, the info and chapter fragments, chapter order, resuming from history, switching source,
 * pull to reload, the author list, favourite and download, and the failure panel. Most tests go
 * through detail, which starts the activity and waits until either a manga has arrived or the
 * failure panel shows, then check public fields of the activity and its fragments. Position 0 of
 * the chapter grid's adapter is a header holding the order toggle, so chapter index i sits at
 * position i + 1.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ScreenTest {

    static DetailActivity detail(Intent intent) throws Exception {
        final DetailActivity activity = start(DetailActivity.class, intent);
        // A load that fails never sets manga, so waiting on the panel as well lets either outcome
        // end the wait.
        idleUntil(() -> activity.manga != null || activity.rlNetworkFailure.getVisibility() == View.VISIBLE);
        return activity;
    }

    static Intent byId(int mangaId) {
        return intent(DetailActivity.class).putExtra("mangaId", mangaId);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static RecyclerView grid(DetailActivity activity) {
        // The chapter grid lives in the chapter fragment's view, not in the activity's own layout.
        return (RecyclerView) activity.chapterFragment.getView().findViewById(R.id.recycler_grid);
    }

    private static Chapter readFrom(Intent reader) {
        // Checks that the intent opens ReaderActivity before reading the Chapter passed as a
        // serializable extra.
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        return (Chapter) reader.getSerializableExtra("chapter");
    }

    @Test
    public void opensByIdWithInfoAndChaptersAndReadsFromTheFirst() throws Exception {
        // Built through a controller here so the test can pause and resume the activity later.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, byId(3)).setup();
        DetailActivity activity = screen.get();
        idleUntil(() -> activity.manga != null);
        assertEquals("Seven Swords", text(activity.tvName));
        assertEquals("Rei Okada", text(activity.tvAuthor));
        assertEquals("Genre: Action", text(activity.tvGenre));
        assertEquals("Latest: Chapter 4", text(activity.tvUpdate));
        assertEquals("Source: PageMill (en)", text(activity.tvSource));
        View info = activity.infoFragment.getView();
        assertEquals("Seven smiths forge seven swords for one tournament.", text(info, R.id.tv_summary_content));
        assertEquals("Chapter 4, released 2024.05.28", text(info, R.id.tv_release_content));
        // Five items: the header and four chapters.
        assertEquals(5, grid(activity).getAdapter().getItemCount());

        // the order toggle in the grid's header
        grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_seq).performClick();
        settle();
        // After the toggle the newest chapter, 304, comes first, at position 1.
        assertEquals(304, (int) activity.chapters.get(0).getChapterId());
        assertEquals("Chapter 4: Steel and Ash", text(grid(activity).findViewHolderForAdapterPosition(1).itemView, R.id.btn_chapter_grid));
        // back from another screen, the order stays
        activity.tvName.setText("");
        screen.pause().resume();
        idleUntil(() -> text(activity.tvName).length() > 0);
        assertEquals(304, (int) activity.chapters.get(0).getChapterId());

        activity.btnRead.performClick();
        Intent reader = nextStarted();
        assertEquals(304, (int) readFrom(reader).getChapterId());
        // Read starts at the first chapter in the current order, 304, on page 1.
        assertEquals(1, reader.getIntExtra("pageId", -1));
    }

    @Test
    public void infoShowsTheGenresAndReleaseOfALaterManga() throws Exception {
        // Hosted with an empty Manga first, so the later setManga must turn on the genre and
        // release rows itself.
        DetailInfoFragment info = host(DetailInfoFragment.newInstance(new Manga(), null));
        info.setManga(new Gson().fromJson("{genre:'Action',latestChapter:'Chapter 4',lastUpdate:1716854400000}", Manga.class));
        settle();
        assertEquals(View.VISIBLE, info.getView().findViewById(R.id.tv_genres_content).getVisibility());
        assertEquals(View.VISIBLE, info.getView().findViewById(R.id.tv_release_content).getVisibility());
    }

    @Test
    public void historyResumesAtItsChapterAndPage() throws Exception {
        Manga manga = new Gson().fromJson("{mangaId:3,name:'Seven Swords'}", Manga.class);
        // Saved progress for chapter 302, page 2, under BuluScan makes the screen resume from
        // there and with that source.
        MangaDatabase.getInstance().saveProgress("BuluScan", manga, 302, 2);
        DetailActivity activity = detail(byId(3));
        assertEquals(activity.getString(R.string.detail_read_resume), text(activity.btnReadText));
        assertEquals("Source: BuluScan (en)", text(activity.tvSource));
        // Index 1 in ascending order is 302, and it is marked as reading.
        assertTrue(activity.chapters.get(1).isReading);

        // the chapter of the history, chosen in the grid
        grid(activity).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_chapter_grid).performClick();
        // Grid position 2 is chapter index 1, which is 302, because of the header; the reader gets
        // its saved page and its source.
        Intent reader = nextStarted();
        assertEquals(302, (int) readFrom(reader).getChapterId());
        assertEquals(2, reader.getIntExtra("pageId", -1));
        assertEquals("BuluScan", reader.getStringExtra("source"));
    }

    @Test
    public void deepLinkWinsOverTheExtraUnlessItsIdIsNoNumber() throws Exception {
        // The link's detailId 1 wins over the extra 3 and loads the manga with two chapters.
        Intent link = byId(3).setData(Uri.parse("mangareader://www.mangareader.example/reader/detail?detailId=1&source=PageMill"));
        DetailActivity activity = detail(link);
        assertEquals("Iron Lantern", activity.manga.getName());
        assertEquals(2, activity.chapters.size());

        // A detailId that is not a number falls back to the extra, manga 3; the other scheme and
        // host are accepted too.
        link = byId(3).setData(Uri.parse("comicreader://www.comic-reader.example/app/detail?detailId=x&source=PageMill"));
        assertEquals("Seven Swords", detail(link).manga.getName());
    }

    @Test
    public void sourceSwitchAndPullReload() throws Exception {
        DetailActivity activity = detail(byId(3));
        activity.tvSource.performClick();
        settle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // List item 1 of the source dialog is BuluScan, which has three chapters.
        shadowOf(dialog.getListView()).performItemClick(1);
        idleUntil(() -> activity.manga != null);
        assertEquals("BuluScan", activity.manga.getSource());
        assertEquals(3, grid(activity).getAdapter().getItemCount() - 1);

        // SwipeRefreshLayout has no public way to fire its listener, so the private field is read
        // by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first so that the test can see the reload turn it off.
        activity.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();
        idleUntil(() -> activity.manga != null);
        assertFalse(activity.refreshLayout.isRefreshing());
        assertEquals("BuluScan", activity.manga.getSource());
    }

    @Test
    public void authorOpensTheirOtherWorks() throws Exception {
        DetailActivity activity = detail(byId(3));
        activity.tvAuthor.performClick();
        Intent author = nextStarted();
        final AuthorMangaListActivity list = start(AuthorMangaListActivity.class, author);
        // The author list loads both of Rei Okada's works, and position 1 is manga 3.
        idleUntil(() -> list.mangas.size() > 0);
        assertEquals("Rei Okada", text(list.tvToolbarTitle));
        assertEquals(2, list.mangas.size());
        list.recyclerList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3, nextStarted().getIntExtra("mangaId", -1));
    }

    @Test
    public void favouriteToggleAndDownload() throws Exception {
        DetailActivity activity = detail(byId(3));
        // Each menu tap flips the favourite, and the database query, answered through a callback,
        // follows the change.
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertTrue(activity.isFavorite);
        assertEquals("Seven Swords", ScreenTest.<Favorite>result(l -> MangaDatabase.getInstance().queryFavorite(3, l)).getName());
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertFalse(activity.isFavorite);
        assertNull(result(l -> MangaDatabase.getInstance().queryFavorite(3, l)));

        // A Download row for chapter 302 of manga 3 must show as ticked on the download screen.
        MangaDatabase.getInstance().getDaoSession().getDownloadDao().insert(new Download(null, 3, 302, "PageMill", "Seven Swords", "Chapter 2", 3, 0, 1000, 0, 0));
        activity.btnDownload.performClick();
        Intent download = nextStarted();
        assertEquals(DetailDownloadActivity.class.getName(), download.getComponent().getClassName());
        // the downloaded chapter shows ticked
        RecyclerView grid = start(DetailDownloadActivity.class, download).findViewById(R.id.recycler_grid);
        // The adapter is set only after loading; settle then lets the rows bind before a holder is
        // looked up.
        idleUntil(() -> grid.getAdapter() != null);
        settle();
        assertTrue(((CheckBox) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void leavingWhileTheMangaLoadsShowsNoAnswer() throws Exception {
        // a main server that takes the request and never answers; the fallback answers
        try (ServerSocket silent = new ServerSocket(0)) {
            // Only the main URL points at the silent socket, so the request to it never gets an
            // answer.
            AppConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            DetailActivity activity = start(DetailActivity.class, byId(3));
            // Waits until the call exists, so that finish comes while the request is still in
            // flight.
            idleUntil(() -> activity.mangaCall != null);
            activity.finish();
            // Two rounds, one for the call to the silent server to end and one for the fallback
            // call, each followed by settle so that any answer would reach the screen.
            for (int i = 0; i < 2; i++) {
                idleUntil(() -> RetrofitHelper.client.dispatcher().runningCallsCount() == 0);
                settle();
            }
            // The answer arrives after finish and must not be applied.
            assertNull(activity.manga);
        }
    }

    @Test
    public void failurePanelRetriesAndChecksTheNetwork() throws Exception {
        // serverUp(false) makes requests fail, so the failure panel shows with the
        // connection-error text.
        serverUp(false);
        DetailActivity activity = detail(byId(3));
        assertEquals(View.VISIBLE, activity.rlNetworkFailure.getVisibility());
        assertEquals(activity.getString(R.string.search_failure_connection_error), text(activity.tvNetworkFailure));
        activity.btnNetworkFailureCheckNetwork.performClick();
        // Check network opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());

        serverUp(true);
        // With the server back, refresh loads the manga and hides the panel.
        activity.btnNetworkFailureRefresh.performClick();
        idleUntil(() -> activity.manga != null);
        assertEquals(View.GONE, activity.rlNetworkFailure.getVisibility());
        assertEquals("Seven Swords", text(activity.tvName));
    }
}
