/*
 * Drives the manga reader end to end: page turns by tap and seek bar, chapter changes, the reading
 * modes, the overflow popup, saved progress, the end screen and failed or offline pages. open
 * builds the intent the detail screen would send and brings the activity up with window focus.
 * shows waits on the toolbar title, which has the form "Ch. Chapter <chapter>  <page>/<total>",
 * and most steps synchronise on it. tap, click and choose feed input and then idle the main
 * looper, so the work each input posts has run before the next check. Preferences, the favourite
 * table and saved history carry state between one reader and the next, and several tests depend on
 * that order.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.cache.PageCache;
import moe.telnefen.bulumanga.v2.ui.view.StatusView;
import moe.telnefen.bulumanga.v2.util.CdnManager;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest extends ScreenTest {

    @Before
    public void setUp() {
        // the system keeps the battery state as a sticky broadcast
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    /** Opens the reader as the detail screen's read button does. */
    static ActivityController<ReaderActivity> open(int mangaId, int chapterId, int pageId) {
        // The chapter carries only the manga and chapter ids. The reader loads the name, pages and
        // total itself.
        Chapter chapter = new Chapter();
        chapter.setMangaId(mangaId);
        chapter.setChapterId(chapterId);
        // pageId is one-based: 2 opens the second page, shown as "2/4".
        Intent intent = new Intent().putExtra("chapter", chapter).putExtra("pageId", pageId).putExtra("source", "BuluScan");
        // setup alone does not give the window focus, so it is dispatched here.
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup().windowFocusChanged(true);
    }

    /** Waits for the toolbar title: "Ch. Chapter " + chapterAndPage. */
    static void shows(ReaderActivity activity, String chapterAndPage) throws Exception {
        TextView title = (TextView) activity.findViewById(R.id.tv_reader_toolbar_title);
        // For example, "1  2/4" waits for chapter 1 showing page 2 of 4.
        idleUntil(() -> title.getText().toString().equals("Ch. Chapter " + chapterAndPage));
    }

    static void tap(ReaderActivity activity, float xFraction, float yFraction) {
        // Fractions of the display size give screen-independent spots: 0.99 of the width is the
        // right edge and 0.5 is the middle.
        float x = xFraction * activity.getResources().getDisplayMetrics().widthPixels;
        float y = yFraction * activity.getResources().getDisplayMetrics().heightPixels;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 10 ms apart form a tap and not a drag or a long
        // press.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs what the tap posted, so page changes and toolbar toggles are
        // in place when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void imageShown(ReaderFragment fragment) throws Exception {
        // The selected page counts as shown only once its StatusView holds a drawable, which means
        // the image was loaded and not merely laid out.
        idleUntil(() -> fragment.pageList.getSelectedView() != null
                && ((StatusView) fragment.pageList.getSelectedView()).imageView.getDrawable() != null);
    }

    static void click(ReaderActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String message(ReaderActivity activity) {
        // The progress view shows both page numbers while dragging and short notices such as "no
        // next chapter".
        return activity.progressView.getText().toString();
    }

    static void choose(int position) {
        // The first idle lets the list dialog show, so the latest dialog is the one just opened.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean isFavourite(int mangaId) throws Exception {
        // A manga counts as a favourite when the query returns a record, and as not a favourite
        // when it returns null.
        return result(listener -> MangaDatabase.getInstance().queryFavorite(mangaId, listener)) != null;
    }

    static void offline(ReaderActivity activity) {
        // A null active network is how the shadow connectivity manager reports that there is no
        // connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void readsChapterPagesTurnedByTapsWithControlsThatHideAgain() throws Exception {
        ReaderActivity activity = open(1, 101, 2).get();
        // Opening at page 2 of chapter 101 shows "1  2/4", so chapter 101 is the first chapter and
        // has four pages.
        shows(activity, "1  2/4");
        ReaderFragment fragment = (ReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // In the default mode the content fragment is a DetailFragment.
        assertTrue(fragment instanceof DetailFragment);
        imageShown(fragment);
        // In this mode a tap on the right edge turns forward and a tap on the left edge turns
        // back.
        tap(activity, 0.99f, 0.5f);
        shows(activity, "1  3/4");
        tap(activity, 0.01f, 0.5f);
        shows(activity, "1  2/4");

        // A tap in the middle turns no page. It sets toolbarMode to 1 and shows the bottom
        // controller.
        tap(activity, 0.5f, 0.5f);
        assertEquals(1, activity.toolbarMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_reader_bottom_controller).getVisibility());
        // After six idle seconds the controls hide by themselves and toolbarMode returns to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, activity.toolbarMode);
        // a chapter id of 0, as a push message without one gives, opens the first chapter
        shows(open(1, 0, 1).get(), "1  1/4");
    }

    @Test
    public void chapterButtonsSwapInRightToLeftWithSeekBarAndChapterSheet() throws Exception {
        // Reading mode "2" reads right to left and reverses the chapter buttons.
        AppPrefs.putValue("reading_mode", "2");
        ActivityController<ReaderActivity> controller = open(2, 201, 1);
        ReaderActivity activity = controller.get();
        shows(activity, "1  1/3");
        // right to left: the previous-chapter button goes on to the next chapter
        click(activity, R.id.ib_reading_prechapter);
        shows(activity, "2  1/4");
        click(activity, R.id.ib_reading_prechapter);
        // Chapter 2 is the last one, so the same button only shows the no-next-chapter notice.
        assertEquals(activity.getString(R.string.reading_index_no_next_chapter), message(activity));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar_pages);
        seekBar.setProgress(2);
        // While dragging, the seek bar shows the target in one-based form, so progress 2 reads
        // "3/4". The page does not turn yet.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
        assertEquals("3/4", message(activity));
        // Only releasing the seek bar turns to the page.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shows(activity, "2  3/4");

        // Tapping the toolbar title opens the chapter sheet.
        click(activity, R.id.tv_reader_toolbar_title);
        shadowOf(Looper.getMainLooper()).idle();
        // the open sheet comes back after the screen turns
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found again after recreate under the tag "chapters", so the fragment
        // manager restored it.
        Dialog sheet = ((ChapterGridDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chapters")).getDialog();
        // btn_seq changes the grid order, after which the second cell holds Chapter 2.
        sheet.findViewById(R.id.btn_seq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = (TextView) ((RecyclerView) sheet.findViewById(R.id.recycler_grid)).getChildAt(1).findViewById(R.id.btn_chapter_grid);
        assertTrue(first.getText().toString().startsWith("Chapter 2"));
        first.performClick();
        Intent reading = shadowOf(activity).getNextStartedActivity();
        // Choosing the chapter being read keeps its page, 3, in the new intent.
        assertEquals(3, reading.getIntExtra("pageId", 1));
        // The intent goes to the running reader through newIntent, and the title stays at page 3
        // of chapter 2.
        controller.newIntent(reading);
        shows(activity, "2  3/4");
    }

    @Test
    public void modeOrientationAndSourceFromTheirListsWithBrightnessPanelAndStatusLine() throws Exception {
        ReaderActivity activity = open(1, 101, 1).get();
        shows(activity, "1  1/4");
        // The status line shows the network state in NetworkUtil's words and the time as two-digit
        // hours and minutes.
        assertEquals(NetworkUtil.getNetworkStatus(), ((TextView) activity.findViewById(R.id.tv_reader_bottom_network_status)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_reader_bottom_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        click(activity, R.id.rb_reading_mode);
        // The third mode in the list replaces the DetailFragment and stores "1". The page and
        // chapter stay as they were.
        choose(2);
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof DetailFragment);
        assertEquals("1", AppPrefs.getString("reading_mode", "0"));
        shows(activity, "1  1/4");

        click(activity, R.id.rb_reading_resource);
        choose(1);
        // Choosing the second source switches both the manga's source and the name shown to
        // PageMill.
        idleUntil(() -> activity.manga.getSource().equals("PageMill") && activity.sourceName.equals("PageMill"));

        click(activity, R.id.rb_reading_phone_orientation);
        // Pressing the orientation button stores "0" for reading_device_direction and requests
        // landscape.
        assertEquals("0", AppPrefs.getString("reading_device_direction", "1"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        click(activity, R.id.rb_reading_brightness);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reader_lightness).getVisibility());
        click(activity, R.id.tv_follow_system_brightness);
        assertTrue(AppPrefs.isFollowSystemBrightness());
        // Following the system brightness sets the window brightness to -1, which lets the system
        // value apply.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);

        // the kept landscape direction: reading starts once the screen has turned
        ActivityController<ReaderActivity> turned = open(1, 101, 1);
        Configuration landscape = new Configuration(turned.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.configurationChange(landscape);
        shows(turned.get(), "1  1/4");
        // The mode "1" chosen earlier in this test is still in force in the new reader.
        assertEquals("1", turned.get().readingMode);
    }

    static TextView popupText(ReaderActivity activity, int id) {
        // Each call presses the overflow button again and reads the newest popup, since the old
        // popup closed after its click.
        click(activity, R.id.ib_reading_overflow);
        return (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void overflowPopupAddsAndRemovesTheFavouriteAndOpensDetailAndDownload() throws Exception {
        ReaderActivity activity = open(1, 101, 1).get();
        shows(activity, "1  1/4");
        TextView like = popupText(activity, R.id.tv_like);
        // Before the click the label offers to add the favourite, and after it the label offers to
        // remove it.
        assertEquals(activity.getString(R.string.reading_like), like.getText().toString());
        like.performClick();
        assertTrue(isFavourite(1));
        // A click in the popup also closes it, which is why the next line reopens it.
        assertFalse(activity.overflowOpen);
        like = popupText(activity, R.id.tv_like);
        assertEquals(activity.getString(R.string.reading_unlike), like.getText().toString());
        like.performClick();
        assertFalse(isFavourite(1));

        click(activity, R.id.ib_reading_download);
        // The download button starts DetailDownloadActivity straight away.
        assertEquals(DetailDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        popupText(activity, R.id.tv_info).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("mangaId", 0));
        // Opening the detail from the popup passes the manga id and finishes the reader.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressIsSavedAndResumedWithFavouriteReadReportSentAndExitConfirmed() throws Exception {
        MangaDatabase database = MangaDatabase.getInstance();
        // The favourite is built from the same manga record the API returns for manga 1 on
        // BuluScan.
        database.addFavorite(RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getManga(1, "BuluScan").execute().body());
        // The favourite's latest chapter is 102, and its read flag starts false.
        database.updateFavoriteLatestChapter(1, "BuluScan", 102, "Chapter 2", false);
        // With reading_exit on, the first back press only warns and the second one closes the
        // reader.
        AppPrefs.putBoolean("reading_exit", true);

        ReaderActivity activity = open(1, 101, 3).get();
        // The favourite is loaded after the activity starts, so the test waits before reading.
        idleUntil(() -> activity.favorite != null);
        shows(activity, "1  3/4");
        click(activity, R.id.ib_reading_nextchapter);
        History left = result(listener -> database.loadHistory(1, listener));
        // Moving to the next chapter first saves the point being left: chapter 101, page 3.
        assertEquals(101, (int) left.getCurrentChapter());
        assertEquals(3, (int) left.getCurrentPageNum());
        shows(activity, "2  1/5");
        // Reaching chapter 102, the favourite's latest chapter, marks the favourite as read.
        assertTrue(ScreenTest.<Favorite>result(listener -> database.queryFavorite(1, listener)).getIsRead());

        // setFragmentPage takes a zero-based index, so 2 is page 3 of 5.
        activity.setFragmentPage(2);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_press_exit_notification), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        idleUntil(() -> ShadowLog.getLogsForTag("report").size() == 1);
        // Finishing the reader logs one report under the tag "report", beginning "reading: 200".
        assertTrue(ShadowLog.getLogsForTag("report").get(0).msg.startsWith("reading: 200"));

        History saved = result(listener -> database.loadHistory(1, listener));
        // The saved history reopens the reader at chapter 2, page 3.
        shows(open(1, saved.getCurrentChapter(), saved.getCurrentPageNum()).get(), "2  3/5");
    }

    @Test
    public void turningPastTheLastPageOfTheLastChapterOpensTheEndScreen() throws Exception {
        ReaderActivity activity = open(2, 202, 4).get();
        shows(activity, "2  4/4");
        // The favourite button is shown on the last page of the last chapter.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_reader_favourite).getVisibility());
        // Turning past that page starts ReadingEndActivity and opens no further chapter.
        tap(activity, 0.99f, 0.5f);
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingEndActivity.class.getName(), end.getComponent().getClassName());

        ReadingEndActivity endActivity = start(ReadingEndActivity.class, end);
        idleUntil(() -> endActivity.titleView.getText().toString().equals("Harbor Lights"));
        assertEquals(endActivity.getString(R.string.reading_end_manga_status_title_completed), endActivity.statusTitleView.getText().toString());
        // An end screen can also be started with a "manga" extra. This one uses manga 1 to check
        // the ongoing wording.
        ReadingEndActivity ongoing = start(ReadingEndActivity.class, new Intent().putExtra("manga", RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getManga(1, "BuluScan").execute().body()));
        idleUntil(() -> ongoing.titleView.getText().toString().equals("Iron Lantern"));
        assertEquals(ongoing.getString(R.string.reading_end_manga_status_summary_ongoing), ongoing.statusSummaryView.getText().toString());
        assertEquals(endActivity.getString(R.string.reading_end_add_favourite), endActivity.addFavouriteText.getText().toString());
        endActivity.addFavouriteLayout.performClick();
        // After two clicks the label still reads as added and manga 2 is a favourite, so a repeat
        // click does not remove it.
        endActivity.addFavouriteLayout.performClick();
        assertEquals(endActivity.getString(R.string.reading_end_added_favourite), endActivity.addFavouriteText.getText().toString());
        assertTrue(isFavourite(2));
    }

    @Test
    public void readingSettingsKeepModeDirectionBrightnessForTheReaderAndNotificationSwitch() throws Exception {
        // Direction "0" is landscape, and there the reading mode setting starts disabled.
        AppPrefs.putValue("reading_device_direction", "0");
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReadingFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ReadingFragment fragment = (ReadingFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(fragment.findPreference("reading_mode").isEnabled());
        // callChangeListener runs only the listener and does not store the value. Switching to "1"
        // enables the mode setting again.
        fragment.findPreference("reading_device_direction").callChangeListener("1");
        assertTrue(fragment.findPreference("reading_mode").isEnabled());

        clickPreference(fragment, R.string.notification_open);
        // The notification switch starts on, so one click stores false.
        assertFalse(AppPrefs.getBoolean("notification_open", true));

        clickPreference(fragment, R.string.reading_brightness);
        // the system brings the dialog back in a new process, without newInstance
        for (String name : new String[] {"sTitle", "sKey"}) {
            Field field = BrightnessDialogFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((BrightnessDialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG")).getDialog();
        // The title survives the recreate although the static fields were cleared.
        assertEquals(screen.get().getString(R.string.reading_brightness), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar_preference_brightness);
        seekBar.setProgress(100);
        // The value is saved on release of the seek bar, and a new reader's brightness bar then
        // starts at 100.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((SeekBar) open(1, 101, 1).get().findViewById(R.id.seekBar_brightness)).getProgress());
    }

    @Test
    public void tapZonesFollowTheReadingMode() throws Exception {
        AppPrefs.putValue("reading_mode", "2");
        // as on a phone that is being touched; the taps below reach the page list too
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ReaderActivity activity = open(1, 101, 2).get();
        shows(activity, "1  2/4");
        // In right-to-left mode the edges swap: left goes forward and right goes back.
        tap(activity, 0.01f, 0.5f);
        shows(activity, "1  3/4");
        tap(activity, 0.99f, 0.5f);
        shows(activity, "1  2/4");

        click(activity, R.id.rb_reading_mode);
        choose(2);
        ReaderFragment vertical = (ReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The vertical fragment loads its pages anew, so the test waits until it is done and has
        // laid out a child.
        idleUntil(() -> !vertical.isLoading() && vertical.pageList.getChildCount() > 0);
        shows(activity, "1  2/4");
        // In the vertical mode the bottom-left corner goes forward and the top-right corner goes
        // back.
        tap(activity, 0.01f, 0.99f);
        shows(activity, "1  3/4");
        tap(activity, 0.99f, 0.01f);
        shows(activity, "1  2/4");
        tap(activity, 0.01f, 0.5f);
        // A tap in the middle of the left edge turns no page in this mode. It shows the controls
        // instead.
        shows(activity, "1  2/4");
        assertEquals(1, activity.toolbarMode);
    }

    @Test
    public void pageIdsAreOneBasedAcrossSeekBarAndSavedProgress() throws Exception {
        ReaderActivity activity = open(1, 101, 2).get();
        shows(activity, "1  2/4");
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar_pages);
        // The seek bar is zero-based, so four pages give a maximum of 3 and page 2 sits at
        // progress 1.
        assertEquals(3, seekBar.getMax());
        assertEquals(1, seekBar.getProgress());
        // the reader closes while the page is being dragged to
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3, true);
        // The drag never reaches onStopTrackingTouch, yet the saved history holds page 4, which is
        // progress 3 plus one.
        activity.finish();
        History saved = result(listener -> MangaDatabase.getInstance().loadHistory(1, listener));
        assertEquals(4, (int) saved.getCurrentPageNum());
    }

    static List<Page> pages(int... nums) {
        List<Page> pages = new ArrayList<>();
        for (int num : nums) {
            // Gson reads this JSON with unquoted names and single quotes. Each link is the server
            // image for manga 1, BuluScan, chapter 102, page num.
            pages.add(new Gson().fromJson("{num:" + num + ",link:'" + AppConfig.baseUrl + "buluV2/image/page/1/BuluScan/102/" + num + ".png'}", Page.class));
        }
        return pages;
    }

    @Test
    public void chapterButtonsStopAtTheEndsAndOfflineReadOnlyStoredPages() throws Exception {
        ReaderActivity activity = open(1, 101, 1).get();
        shows(activity, "1  1/4");
        click(activity, R.id.ib_reading_prechapter);
        // Chapter 101 is first, so the previous button only shows a notice.
        assertEquals(activity.getString(R.string.reading_index_no_previous_chapter), message(activity));

        offline(activity);
        click(activity, R.id.ib_reading_nextchapter);
        // Without a network the reader will not fetch the next chapter, and it stays on page 1.
        assertEquals(activity.getString(R.string.reading_index_loading_no_network), message(activity));
        shows(activity, "1  1/4");
        // a downloaded chapter: its first page is a file
        List<Page> stored = pages(1, 2);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1.png");
        // Page 1 is copied from the server into a local file and its link is pointed there. Page 2
        // keeps its server link.
        Files.copy(new URL(stored.get(0).getLink()).openStream(), file.toPath());
        stored.get(0).setLink(file.getPath());
        // Saving the Reading records chapter 102's page list, and the reader can then open the
        // chapter without a network.
        MangaDatabase.getInstance().saveReading(new Reading(null, 1, 102, "BuluScan", stored));
        // The result is unused. The query is a round trip through the database, run before the
        // next click.
        result(listener -> MangaDatabase.getInstance().loadHistory(1, listener));
        click(activity, R.id.ib_reading_nextchapter);
        // With the stored pages, chapter 2 now opens offline with a total of two.
        shows(activity, "2  1/2");

        // no server either: the manga kept for its source serves
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        ReaderActivity again = open(1, 102, 1).get();
        shows(again, "2  1/2");
        ReaderFragment fragment = (ReaderFragment) again.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        imageShown(fragment);
    }

    @Test
    public void failedPageOffersRetryAndNetworkCheck() throws Exception {
        // The only stored page points at image 9, and loading it fails.
        MangaDatabase.getInstance().saveReading(new Reading(null, 1, 102, "BuluScan", pages(9)));
        ReaderActivity activity = open(1, 102, 1).get();
        idleUntil(() -> activity.findViewById(R.id.tv_network_failure) != null);
        ReaderFragment fragment = (ReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        TextView failure = (TextView) activity.findViewById(R.id.tv_network_failure);
        idleUntil(() -> failure.isShown() && failure.getText().toString().equals(activity.getString(R.string.loading_failure)));

        offline(activity);
        click(activity, R.id.btn_network_failure_refresh);
        // Retrying while offline swaps the failure text for the not-connected message.
        idleUntil(() -> failure.getText().toString().equals(activity.getString(R.string.search_failure_network_not_connected)));
        assertEquals(2, fragment.getPageRects().size());
        click(activity, R.id.btn_network_failure_check_network);
        // The check-network button opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedPageWithAGoodCachedCopyKeepsItsStatusCode() throws Exception {
        Page page = pages(9).get(0);
        File cached = new File(PageCache.getCacheFilePath(CdnManager.getInstance().getCdnNames().get(0), page));
        cached.getParentFile().mkdirs();
        // The cache file for the first CDN and page 9 is filled with the good image of page 1.
        Files.copy(new URL(pages(1).get(0).getLink()).openStream(), cached.toPath());
        MangaDatabase.getInstance().saveReading(new Reading(null, 1, 102, "BuluScan", pages(9)));
        ReaderActivity activity = open(1, 102, 1).get();
        idleUntil(() -> activity.findViewById(R.id.tv_network_failure) != null && activity.findViewById(R.id.tv_network_failure).isShown());
        ReaderFragment fragment = (ReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The page still reports 404 from the failed request even though the cached copy is good.
        assertEquals(404, fragment.pages.get(0).getCode());
    }

    @Test
    public void brightnessIsScaledWithTheFilmBelowTheMinimum() throws Exception {
        ReaderActivity activity = open(1, 101, 1).get();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar_brightness);
        View film = activity.findViewById(R.id.reader_screen_film);
        // Each case is seek bar progress, window brightness and film alpha. Progress 255 gives
        // brightness 1 with no film. 128 gives 128/255*5/7, about 0.359. 20 would give about
        // 0.056, so brightness stays at 0.2 and the film's alpha of 1-0.056/0.2, about 0.72,
        // darkens the rest. 0 gives brightness 0.2 and alpha 0.8.
        float[][] cases = {{255, 1f, 0f}, {128, 128f / 255 * 5 / 7, 0f}, {20, 0.2f, 1 - (20f / 255 * 5 / 7) / 0.2f}, {0, 0.2f, 0.8f}};
        for (float[] c : cases) {
            shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, (int) c[0], true);
            assertEquals(c[1], activity.getWindow().getAttributes().screenBrightness, 0.001);
            assertEquals(c[2], film.getAlpha(), 0.001);
        }
        // Dragging the brightness bar turns off following the system brightness.
        assertFalse(AppPrefs.isFollowSystemBrightness());
    }
}
