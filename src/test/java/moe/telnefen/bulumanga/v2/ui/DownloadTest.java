/*
 * Robolectric tests that drive downloading from end to end. Chapters are picked on the detail
 * download screen, queued as Download rows through DownloadDao, fetched by a DownloadService whose
 * binder is registered with the application, and then shown and managed on the in-progress and
 * finished pages of the main screen's Downloads tab. Each test seeds rows with download() and
 * calls service() before any screen binds. It then opens a screen and polls with idleUntil until
 * the database, the files on disk or an adapter reach the expected state. setUp refreshes the
 * static app and dao before every test, and tearDown destroys whatever main screen downloadsTab()
 * built.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Color;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.DownloadDao;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.download.DownloadManager;
import moe.telnefen.bulumanga.v2.service.BatchDownloadStarter;
import moe.telnefen.bulumanga.v2.service.DownloadBinder;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.ui.adapter.DownloadAdapter;
import moe.telnefen.bulumanga.v2.util.StorageHelper;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ScreenTest {
    /**
     * Static so that static helpers such as finished() and service() can reach them; setUp
     * reassigns both before each test, so no test sees a previous test's objects.
     */
    static Application app;
    static DownloadDao dao;
    /**
     * Set only by downloadsTab() and null in tests that never open the main screen, which is why
     * tearDown checks it before ending the lifecycle.
     */
    ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // All seeding and assertions on download rows go through this DAO of the singleton
        // database, the same store the service reads its queue from.
        dao = MangaDatabase.getInstance().getDaoSession().getDownloadDao();
    }

    /** The download service, which Android creates and binds when a screen binds it. */
    static DownloadService service() {
        // The service is created directly and onBind is called once here, so every later bind for
        // this component receives this one binder instead of a new service instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Without this registration the shadow application has no binder to hand out, so screens
        // that bind DownloadService would never be connected; it must run before the screen under
        // test starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        return service;
    }

    /** The Downloads tab of the main screen, started as a tap on the app's icon does. */
    MainDownloadFragment downloadsTab() {
        // setup() runs create, start, post-create, resume and visible, so the tab layout and its
        // fragments exist before a tab is selected.
        main = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Tab index 2 is the Downloads tab; draining the main looper afterwards lets the pager's
        // fragment transactions and first bindings finish before downloadFragment is read.
        main.get().bottomTab.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().downloadFragment;
    }

    /** The main screen ends, so that it stays registered with EventBus in no other test. */
    @After
    public void tearDown() {
        if (main != null) {
            // Runs the rest of the lifecycle in order (pause, stop, destroy) so that what the
            // screen registered or bound on start is released on destroy.
            main.pause().stop().destroy();
        }
    }

    static void layout(View view) {
        // Exact specs of 1080 by 1920 pixels give the RecyclerView a real size, so it creates
        // holders for visible rows; without a layout pass findViewHolderForAdapterPosition finds
        // none.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The view of the row at this position, laid out anew. */
    static View row(RecyclerView list, int position, int id) {
        // Laying out again before each lookup picks up rows added or removed since the last pass;
        // a position with no laid-out holder makes the next line throw a NullPointerException.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static Download download(int chapterId, int status) {
        // Every download belongs to manga 1 of the same source; chapterId % 100 names chapter 101
        // "Chapter 1". The second argument is the status: the adapter test shows 0 as Waiting, 1
        // as a speed, 2 as Paused and 4 as Failed, and finished() counts 3.
        return new Download(null, 1, chapterId, "BuluScan", "Iron Lantern", "Chapter " + chapterId % 100, status, 0, 1000, 0, 0);
    }

    static Manga manga() throws Exception {
        // Fetches manga 1 synchronously through the app's Retrofit API so that a test can reuse
        // the server's chapter list; Retrofit's body() is null for an unsuccessful response.
        return RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getManga(1, "BuluScan").execute().body();
    }

    static Callable<Boolean> finished(final int count) {
        // Polled by idleUntil: true only when exactly count rows have status 3, so both too few
        // and too many finished rows keep the wait going.
        return () -> dao.queryBuilder().where(DownloadDao.Properties.Status.eq(3)).count() == count;
    }

    @Test
    public void chosenChaptersAreFetchedIntoTheChosenStorageAndStoredForTheReader() throws Exception {
        File storage = new File(app.getFilesDir(), "sd");
        // Storage points at a folder under the app's files directory, so downloaded chapters land
        // at a known path under storage.
        AppPrefs.setStoragePath(storage.getPath());
        // Chapter 102 is stored with status 3 beforehand, which is why its checkbox is disabled
        // below and the button counts only two chapters.
        dao.insert(download(102, 3));
        service();
        AppCompatActivity detail = Robolectric.buildActivity(AppCompatActivity.class).get();
        DetailDownloadActivity.start(detail, manga(), "BuluScan");
        // The detail download screen is built from the intent that DetailDownloadActivity.start
        // recorded on the plain activity, so its extras come from that helper.
        DetailDownloadActivity activity = start(DetailDownloadActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView grid = activity.findViewById(R.id.recycler_grid);
        idleUntil(() -> grid.getAdapter() != null);
        // Positions 1 to 3 hold chapters 101 to 103, as the disabled box at position 2 and the
        // folders for 101 and 103 show; the tap on the already stored 102 adds nothing to the
        // count.
        row(grid, 2, R.id.btn_chapter_grid).performClick();
        row(grid, 1, R.id.btn_chapter_grid).performClick();
        row(grid, 3, R.id.btn_chapter_grid).performClick();
        assertFalse(((CheckBox) row(grid, 2, R.id.checkbox)).isEnabled());
        Button downloadButton = activity.findViewById(R.id.btn_detail_download);
        assertEquals("Download (2)", downloadButton.getText().toString());

        downloadButton.performClick();
        // Pressing download closes the screen at once; fetching goes on in the service.
        assertTrue(activity.isFinishing());
        // Three finished rows: the stored 102 plus the two chosen chapters.
        idleUntil(finished(3));
        // Status rows and the pages the reader uses are checked separately, so the reader's record
        // for 103 is awaited as well.
        idleUntil(() -> MangaDatabase.getInstance().loadReading("BuluScan", 103) != null);
        File chapter = new File(storage, "BuluManga/download/1/101");
        // Chapter 101 holds four files and 103 holds three in the chosen storage under
        // BuluManga/download/<mangaId>/<chapterId>.
        assertEquals(4, chapter.list().length);
        List<Page> pages = MangaDatabase.getInstance().loadReading("BuluScan", 101).getPages();
        // The first stored page link is the local file path of 1.png, so the reader opens the page
        // from disk.
        assertEquals(new File(chapter, "1.png").getPath(), pages.get(0).getLink());
        assertEquals(3, new File(storage, "BuluManga/download/1/103").list().length);
        // the copy the reader opens offline
        assertEquals(3, new Gson().fromJson(MangaSyncHelper.getCachedJson("manga_1_BuluScan"), Manga.class).getChapters().size());
    }

    @Test
    public void inProgressTabStartsPausesResumesAndDeletesSelected() throws Exception {
        // All three rows start paused (status 2), so the tab's button first reads Start all and
        // each row shows Paused.
        dao.insertInTx(download(101, 2), download(102, 2), download(103, 2));
        // An empty page file inside chapter 103's folder lets the delete step prove that the
        // folder is removed from disk.
        File partial = new File(AppPrefs.getStoragePath(), "BuluManga/download/1/103/1.png");
        partial.getParentFile().mkdirs();
        partial.createNewFile();
        service();
        View tab = downloadsTab().getView();
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        TextView pauseButton = tab.findViewById(R.id.tv_pause);
        assertEquals("Start all", pauseButton.getText().toString());
        assertEquals("Paused", ((TextView) row(list, 0, R.id.tv_speed)).getText().toString());

        // Start all flips the label to Pause all at once, before any download changes state.
        pauseButton.performClick();
        assertEquals("Pause all", pauseButton.getText().toString());
        row(list, 1, R.id.ll_action).performClick();
        row(list, 2, R.id.ll_action).performClick();
        // The list shrinks as rows leave the in-progress page, while dao.count() below stays 3, so
        // none of these taps deletes a row from the database.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0, R.id.ll_action).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(3, dao.count());

        // The Wi-Fi switch writes straight to AppPrefs, which the next line reads back.
        tab.findViewById(R.id.sc_wifi).performClick();
        assertTrue(AppPrefs.isDownloadOnlyInWifi());
        // A long press enters selection mode, which shows the bottom bar with the delete button.
        row(list, 0, R.id.ll_status).performLongClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bottom_bar).getVisibility());
        row(list, 0, R.id.checkbox).performClick();
        TextView deleteButton = tab.findViewById(R.id.btn_delete);
        assertEquals("Delete (1)", deleteButton.getText().toString());
        deleteButton.performClick();
        // Deleting works in the background; it removes the row's chapter folder, its database row
        // (3 to 2) and its list entry, and leaves selection mode.
        idleUntil(() -> !partial.getParentFile().exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(2, dao.count());
        assertEquals(View.GONE, tab.findViewById(R.id.bottom_bar).getVisibility());

        // a service that went away is still unbound on pause, so the next resume binds once
        DownloadInProgressFragment progress = main.get().downloadFragment.inProgressFragment;
        progress.onServiceDisconnected(null);
        main.pause().resume();
        // Each bind adds one entry for the fragment, so a count of 2 here would mean the binding
        // from before the pause was never released.
        assertEquals(1, Collections.frequency(shadowOf(app).getBoundServiceConnections(), progress));
    }

    @Test
    public void finishedTabOpensADownloadedChapterFromItsFilesAndDeletesIt() throws Exception {
        // The server's manga JSON is cached under the loader's key before the download, so the
        // chapter can be opened later with no network.
        MangaSyncHelper.putCachedJson(MangaLoadRunnable.key(1, "BuluScan"), new Gson().toJson(manga()));
        service();
        // Starts a download for chapter 101 without any screen, in the same way as the detail
        // screen's batch.
        new BatchDownloadStarter(app, Arrays.asList(download(101, 0))).start();
        idleUntil(finished(1));
        idleUntil(() -> MangaDatabase.getInstance().loadReading("BuluScan", 101) != null);
        // A second, paused row of the same manga makes the finished page read 1/2 downloaded.
        dao.insert(download(102, 2));
        MainDownloadFragment tab = downloadsTab();
        // Pager page 1 is the finished page; its fragment view is the RecyclerView itself.
        tab.pager.setCurrentItem(1);
        RecyclerView mangas = (RecyclerView) tab.downloadFinishedFragment.getView();
        idleUntil(() -> mangas.getAdapter().getItemCount() == 1);
        TextView status = (TextView) row(mangas, 0, R.id.tv_status);
        idleUntil(() -> "1/2 downloaded".equals(status.getText().toString()));
        assertEquals("Iron Lantern", ((TextView) row(mangas, 0, R.id.tv_title)).getText().toString());

        // A null active network makes the chapter open from local files, which the loop over page
        // links then confirms have content.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mangas.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_grid);
        // Position 1 of the chapter dialog is chapter 101, the chapter the reader intent carries.
        row(grid, 1, R.id.btn_chapter_grid).performClick();
        Intent reader = nextStarted();
        assertEquals("moe.telnefen.bulumanga.v2.ui.ReaderActivity", reader.getComponent().getClassName());
        assertEquals("BuluScan", reader.getStringExtra("source"));
        assertEquals(101, (int) ((Chapter) reader.getSerializableExtra("chapter")).getChapterId());
        for (Page page : MangaDatabase.getInstance().loadReading("BuluScan", 101).getPages()) {
            assertTrue(new File(page.getLink()).length() > 0);
        }

        // The more icon opens a delete dialog; choosing 101 and confirming removes the manga's
        // row, the finished database row, the reader record and the folder, while the paused 102
        // row remains (count 1).
        row(mangas, 0, R.id.iv_more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        row((RecyclerView) dialog.findViewById(R.id.recycler_grid), 1, R.id.btn_chapter_grid).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mangas.getAdapter().getItemCount());
        assertEquals(1, dao.count());
        assertNull(MangaDatabase.getInstance().loadReading("BuluScan", 101));
        assertFalse(new File(AppPrefs.getStoragePath(), "BuluManga/download/1/101").exists());
    }

    @Test
    public void rowsShowStatusErrorAndProgressEvenOfAnEmptyChapter() {
        Download waiting = download(101, 0);
        Download running = download(102, 1);
        // Each row exercises one branch: a speed, a page total with a downloaded size, a failure
        // code, and a no-network code with a total size of 0.
        running.speed = "12";
        running.setTotalPage(4);
        running.setDownloadedSize(250);
        Download missing = download(103, 4);
        missing.setErrorCode(3000);
        Download offline = download(104, 2);
        offline.setErrorCode(2000);
        offline.setTotalSize(0);
        // An in-memory DownloadManager feeds the adapter, so no service or database is involved;
        // every row is bound into a fresh holder.
        RecyclerView.Adapter adapter = new DownloadAdapter(new DownloadManager(Arrays.asList(waiting, running, missing, offline)), null);
        // Per row: the status text, the size text and the progress; the empty last chapter must
        // give progress 0 rather than fail.
        String[][] shown = {{"Waiting", "0.0 MB / 0.0 MB", "0"}, {"12 KB/s", "0.0 MB / 0.0 MB", "25"},
                {"Failed", "Source BuluScan is not available", "0"}, {"Paused", "No network connection", "0"}};
        for (int i = 0; i < shown.length; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(shown[i][0], ((TextView) holder.itemView.findViewById(R.id.tv_speed)).getText().toString());
            TextView size = holder.itemView.findViewById(R.id.tv_size);
            assertEquals(shown[i][1], size.getText().toString());
            // The first two rows keep the secondary content colour; rows with an error code show
            // their size text in red.
            assertEquals(i < 2 ? app.getResources().getColor(R.color.colorSecondaryContent) : Color.RED, size.getCurrentTextColor());
            assertEquals(shown[i][2], "" + ((ProgressBar) holder.itemView.findViewById(R.id.progressbar)).getProgress());
        }
    }

    @Test
    public void queueComesBackInOrderPausedAndRunsOneAtATime() throws Exception {
        // Rows go in as 103 running, 101 waiting and 102 failed; the queue keeps that order and
        // comes back all paused, even the one stored as running.
        dao.insertInTx(download(103, 1), download(101, 0), download(102, 4));
        DownloadManager queue = ((DownloadBinder) service().onBind(null)).getDownloadManager();
        assertEquals(103, queue.get(0).getChapterId());
        assertEquals(102, queue.get(2).getChapterId());
        assertTrue(queue.isAllPaused());
        // Starting all runs only the first entry (1) and sets the rest waiting (0), so one chapter
        // runs at a time, and the failed 102 is queued again.
        queue.startAll();
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(queue.get(0).getStatus(), queue.get(1).getStatus(), queue.get(2).getStatus()));
        idleUntil(finished(3));
        // Finished entries leave the queue, so it drains to size 0 after all three are done.
        idleUntil(() -> queue.size() == 0);
    }

    /** Two storage roots, as with an SD card; Robolectric gives one. */
    @Implements(className = "android.app.ContextImpl")
    public static class TwoRoots extends ShadowContextImpl {
        /**
         * Replaces the single root Robolectric reports with two, the second lying inside the first
         * at card/root.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Because the second root is inside the first, a plain file named card in the first
            // root keeps the second from being created or written.
            return new File[]{getExternalFilesDir(type), new File(getExternalFilesDir(type), "card/root")};
        }
    }

    /** The texts of the dialog shown last; then the button at this index is pressed. */
    static String dialog(int button) {
        // Reads the latest dialog through its decor view; the content text and the label of the
        // chosen button are joined with one space, the form the tests compare.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView buttons = dialog.findViewById(R.id.lv_button_list);
        String texts = ((TextView) dialog.findViewById(R.id.tv_content)).getText() + " " + buttons.getAdapter().getItem(button);
        buttons.performItemClick(null, button, 0);
        return texts;
    }

    @Test
    @Config(shadows = TwoRoots.class)
    public void storageErrorOffersTheFirstRootWithSpaceForTheDownload() throws Exception {
        List<String> roots = StorageHelper.getInstance().getStoragePaths();
        // The file named card blocks the card/root directory, so a download to roots.get(1) fails
        // to write.
        new File(roots.get(0), "card").createNewFile();
        AppPrefs.setStoragePath(roots.get(1));
        dao.insert(download(101, 2));
        service();
        DownloadInProgressFragment tab = downloadsTab().inProgressFragment;
        idleUntil(() -> tab.downloadManager != null);
        // Start all makes the download hit the write failure, which records error code 10000 on
        // the row and raises the dialog.
        tab.getView().findViewById(R.id.tv_pause).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(10000, dao.loadAll().get(0).getErrorCode());
        // Button 1 moves storage to the first root; a second dialog then offers another storage
        // and is answered with button 2.
        assertEquals("The SD card can't be written. Download to internal storage instead? Use internal storage", dialog(1));
        assertEquals(roots.get(0), AppPrefs.getStoragePath());
        assertEquals("There is not enough space here. Download to another storage? Use internal storage", dialog(2));

        Download tooBig = download(102, 2);
        // A total size of Long.MAX_VALUE is more than any root holds, so the last dialog offers
        // only OK.
        tooBig.setTotalSize(Long.MAX_VALUE);
        tab.handleInsufficientSpace(tooBig);
        assertEquals("There is not enough free space. Please check your storage. OK", dialog(0));
    }

    @Test
    public void onlyOnWifiDownloadsWaitOffWifiAndStartOnIt() throws Exception {
        // Wi-Fi only is on while no Wi-Fi network is active until the one set further down.
        AppPrefs.setDownloadOnlyInWifi(true);
        service();
        new BatchDownloadStarter(app, Arrays.asList(download(101, 0))).start();
        idleUntil(() -> dao.count() == 1);
        assertEquals("Download only on Wi-Fi", ShadowToast.getTextOfLatestToast());
        // The starter still inserts the row but leaves it waiting (0) and shows a toast.
        assertEquals(0, dao.loadAll().get(0).getStatus());
        // the tab pauses it off Wi-Fi; Start all and the row's icon start nothing there
        View tab = downloadsTab().getView();
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        TextView startAll = tab.findViewById(R.id.tv_pause);
        startAll.performClick();
        // Each refused start adds one toast: two after Start all, three after the row icon, and
        // the row ends paused (2).
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Start all", startAll.getText().toString());
        row(list, 0, R.id.ll_action).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(2, dao.loadAll().get(0).getStatus());

        // With a connected Wi-Fi network, Start all and a new batch both run, so both chapters
        // finish.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        startAll.performClick();
        new BatchDownloadStarter(app, Arrays.asList(download(102, 0))).start();
        idleUntil(finished(2));
    }

    @Test
    public void chapterOfUnknownSizeIsRefused() throws Exception {
        Intent intent = intent(DetailDownloadActivity.class).putExtra("mangaId", 1).putExtra("source", "BuluScan");
        DetailDownloadActivity activity = start(DetailDownloadActivity.class, intent);
        RecyclerView grid = activity.findViewById(R.id.recycler_grid);
        idleUntil(() -> grid.getAdapter() != null);
        // After the screen loads, its manga is replaced by one chapter of size 0, and
        // onDownloadsLoaded with no downloads rebuilds the grid from it.
        activity.manga = new Gson().fromJson("{mangaId:1,chapters:[{chapterId:101,size:0}]}", Manga.class);
        activity.onDownloadsLoaded(Arrays.<Download>asList());
        row(grid, 1, R.id.btn_chapter_grid).performClick();
        // The tap is refused with a toast and nothing is selected.
        assertEquals("This chapter can't be downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.selectedChapters.isEmpty());
    }
}
