package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import java.time.Duration;
import java.util.concurrent.Callable;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.view.StatusView;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        AppConfig.fallbackBaseUrl = AppConfig.baseUrl + "fallback/";
        Field instance = MangaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the system keeps the battery state as a sticky broadcast
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    /** Opens the reader as the detail screen's read button does. */
    static ActivityController<ReaderActivity> open(int mangaId, int chapterId, int pageId, String source) throws Exception {
        Chapter chapter = new Chapter();
        chapter.setMangaId(mangaId);
        chapter.setChapterId(chapterId);
        Intent intent = new Intent().putExtra("chapter", chapter).putExtra("pageId", pageId).putExtra("source", source);
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup().windowFocusChanged(true);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static String title(ReaderActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_reader_toolbar_title)).getText().toString();
    }

    static void tap(ReaderActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsChapterPagesTurnedByTapsWithControlsThatHideAgain() throws Exception {
        final ReaderActivity activity = open(1, 101, 2, "BuluScan").get();
        idleUntil(() -> title(activity).equals("Ch. Chapter 1  2/4"));
        final ReaderFragment fragment = (ReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(fragment instanceof DetailFragment);
        idleUntil(() -> {
            View page = fragment.pageList.getSelectedView();
            return page != null && ((StatusView) page).imageView.getDrawable() != null;
        });

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        tap(activity, width - 5, height / 2);
        assertEquals("Ch. Chapter 1  3/4", title(activity));
        tap(activity, 5, height / 2);
        assertEquals("Ch. Chapter 1  2/4", title(activity));

        tap(activity, width / 2, height / 2);
        assertEquals(1, activity.toolbarMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_reader_bottom_controller).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, activity.toolbarMode);
    }

    @Test
    public void chapterButtonsSwapInRightToLeftWithSeekBarAndChapterSheet() throws Exception {
        AppPrefs.putValue("reading_mode", "2");
        ActivityController<ReaderActivity> controller = open(2, 201, 1, "BuluScan");
        final ReaderActivity activity = controller.get();
        idleUntil(() -> title(activity).equals("Ch. Chapter 1  1/3"));
        // right to left: the previous-chapter button goes on to the next chapter
        activity.findViewById(R.id.ib_reading_prechapter).performClick();
        idleUntil(() -> title(activity).equals("Ch. Chapter 2  1/4"));
        activity.findViewById(R.id.ib_reading_prechapter).performClick();
        assertEquals(activity.getString(R.string.reading_index_no_next_chapter), activity.progressView.getText().toString());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar_pages);
        seekBar.setProgress(2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
        assertEquals("3/4", activity.progressView.getText().toString());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("Ch. Chapter 2  3/4", title(activity));

        activity.findViewById(R.id.tv_reader_toolbar_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ((ChapterGridDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chapters")).getDialog();
        sheet.findViewById(R.id.btn_seq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) sheet.findViewById(R.id.recycler_grid);
        Button first = (Button) grid.getChildAt(1).findViewById(R.id.btn_chapter_grid);
        assertTrue(first.getText().toString().startsWith("Chapter 2"));
        first.performClick();
        Intent reading = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, reading.getIntExtra("pageId", 1));
        controller.newIntent(reading);
        idleUntil(() -> title(activity).equals("Ch. Chapter 2  3/4"));
    }

    static void choose(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modeOrientationAndSourceFromTheirListsWithBrightnessPanelAndStatusLine() throws Exception {
        final ReaderActivity activity = open(1, 101, 1, "BuluScan").get();
        idleUntil(() -> title(activity).equals("Ch. Chapter 1  1/4"));
        assertEquals(NetworkUtil.getNetworkStatus(), ((TextView) activity.findViewById(R.id.tv_reader_bottom_network_status)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_reader_bottom_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        activity.findViewById(R.id.rb_reading_mode).performClick();
        choose(2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof ReaderFragment);
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof DetailFragment);
        assertEquals("1", AppPrefs.getString("reading_mode", "0"));
        idleUntil(() -> title(activity).equals("Ch. Chapter 1  1/4"));

        activity.findViewById(R.id.rb_reading_resource).performClick();
        choose(1);
        idleUntil(() -> activity.manga.getSource().equals("PageMill"));
        assertEquals("PageMill", activity.sourceName);

        activity.findViewById(R.id.rb_reading_phone_orientation).performClick();
        assertEquals("0", AppPrefs.getString("reading_device_direction", "1"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.findViewById(R.id.rb_reading_brightness).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reader_lightness).getVisibility());
        activity.findViewById(R.id.tv_follow_system_brightness).performClick();
        assertTrue(AppPrefs.isFollowSystemBrightness());
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);
    }

    static TextView popupText(ReaderActivity activity, int id) {
        activity.findViewById(R.id.ib_reading_overflow).performClick();
        return (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static boolean isFavourite(int mangaId) throws Exception {
        return query(listener -> MangaDatabase.getInstance().queryFavorite(mangaId, listener)) != null;
    }

    @Test
    public void overflowPopupAddsAndRemovesTheFavouriteAndOpensDetailAndDownload() throws Exception {
        final ReaderActivity activity = open(1, 101, 1, "BuluScan").get();
        idleUntil(() -> title(activity).equals("Ch. Chapter 1  1/4"));
        TextView like = popupText(activity, R.id.tv_like);
        assertEquals(activity.getString(R.string.reading_like), like.getText().toString());
        like.performClick();
        assertTrue(isFavourite(1));
        assertFalse(activity.overflowOpen);

        like = popupText(activity, R.id.tv_like);
        assertEquals(activity.getString(R.string.reading_unlike), like.getText().toString());
        like.performClick();
        assertFalse(isFavourite(1));

        activity.findViewById(R.id.ib_reading_download).performClick();
        assertEquals(DetailDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        popupText(activity, R.id.tv_info).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("mangaId", 0));
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    static <T> T query(java.util.function.Consumer<AsyncOperationListener> call) throws Exception {
        final AsyncOperation[] done = new AsyncOperation[1];
        call.accept(operation -> done[0] = operation);
        idleUntil(() -> done[0] != null);
        return (T) done[0].getResult();
    }

    @Test
    public void progressIsSavedAndResumedWithFavouriteReadReportSentAndExitConfirmed() throws Exception {
        MangaDatabase database = MangaDatabase.getInstance();
        Manga manga = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getManga(1, "BuluScan").execute().body();
        database.addFavorite(manga);
        database.updateFavoriteLatestChapter(1, "BuluScan", 102, "Chapter 2", false);
        AppPrefs.putBoolean("reading_exit", true);

        ReaderActivity activity = open(1, 101, 3, "BuluScan").get();
        idleUntil(() -> activity.favorite != null && title(activity).equals("Ch. Chapter 1  3/4"));
        activity.findViewById(R.id.ib_reading_nextchapter).performClick();
        History left = query(listener -> database.loadHistory(1, listener));
        assertEquals(101, (int) left.getCurrentChapter());
        assertEquals(3, (int) left.getCurrentPageNum());
        idleUntil(() -> title(activity).equals("Ch. Chapter 2  1/5"));
        Favorite favorite = query(listener -> database.queryFavorite(1, listener));
        assertTrue(favorite.getIsRead());

        activity.setFragmentPage(2);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_press_exit_notification), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        idleUntil(() -> ShadowLog.getLogsForTag("report").size() == 1);
        assertTrue(ShadowLog.getLogsForTag("report").get(0).msg.startsWith("reading: 200"));

        History saved = query(listener -> database.loadHistory(1, listener));
        ReaderActivity resumed = open(1, saved.getCurrentChapter(), saved.getCurrentPageNum(), "BuluScan").get();
        idleUntil(() -> title(resumed).equals("Ch. Chapter 2  3/5"));
    }

    @Test
    public void turningPastTheLastPageOfTheLastChapterOpensTheEndScreen() throws Exception {
        final ReaderActivity activity = open(2, 202, 4, "BuluScan").get();
        idleUntil(() -> title(activity).equals("Ch. Chapter 2  4/4"));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        tap(activity, width - 5, activity.getResources().getDisplayMetrics().heightPixels / 2);
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingEndActivity.class.getName(), end.getComponent().getClassName());

        ReadingEndActivity endActivity = Robolectric.buildActivity(ReadingEndActivity.class, end).setup().get();
        idleUntil(() -> endActivity.titleView.getText().toString().equals("Harbor Lights"));
        assertEquals(endActivity.getString(R.string.reading_end_manga_status_title_completed), endActivity.statusTitleView.getText().toString());
        assertEquals(endActivity.getString(R.string.reading_end_add_favourite), endActivity.addFavouriteText.getText().toString());
        endActivity.addFavouriteLayout.performClick();
        endActivity.addFavouriteLayout.performClick();
        assertEquals(endActivity.getString(R.string.reading_end_added_favourite), endActivity.addFavouriteText.getText().toString());
        assertTrue(isFavourite(2));
    }

    static void clickRow(ReadingFragment fragment, int title) {
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (fragment.getString(title).equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingSettingsKeepModeDirectionBrightnessForTheReaderAndNotificationSwitch() throws Exception {
        AppPrefs.putValue("reading_device_direction", "0");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReadingFragment fragment = new ReadingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.findPreference("reading_mode").isEnabled());
        fragment.findPreference("reading_device_direction").callChangeListener("1");
        assertTrue(fragment.findPreference("reading_mode").isEnabled());

        clickRow(fragment, R.string.notification_open);
        assertFalse(AppPrefs.getBoolean("notification_open", true));

        clickRow(fragment, R.string.reading_brightness);
        BrightnessDialogFragment dialog = (BrightnessDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
        SeekBar seekBar = (SeekBar) dialog.getDialog().findViewById(R.id.seekbar_preference_brightness);
        seekBar.setProgress(100);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.getDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ReaderActivity reader = open(1, 101, 1, "BuluScan").get();
        assertEquals(100, ((SeekBar) reader.findViewById(R.id.seekBar_brightness)).getProgress());
    }
}
