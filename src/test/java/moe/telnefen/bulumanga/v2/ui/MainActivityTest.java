/*
 * Robolectric tests of the main screen and the screens reached from it: the featured feed and its
 * banner, the language and old-app dialogs, back-to-exit, favourites, history and the settings
 * page. Each test seeds preferences or MangaDatabase, then starts activities through launch() or
 * open(), which record their controllers in started so that tearDown can end them all. The tests
 * then drive views directly and poll with idleUntil or idle() until background loads land. Helpers
 * find fragments by type and rows by their visible text, and they build Manga beans from JSON with
 * a cover link on AppConfig.baseUrl.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.EntryItem;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.event.ListUpdateEvent;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.ui.adapter.EntryRecyclerAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.FeaturePagerAdapter;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {
    /**
     * Every controller built through open(), in start order; a test may remove one early to
     * destroy it itself, which keeps tearDown from destroying it twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The storage permission is granted before any activity starts, for every screen that
        // checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The upgrade info is held by a static accessor, so its config is cleared to keep one
        // test's upgrade check out of the next.
        UpgradeService.getUpgradeInfo().setConfigInfo(null);
    }

    /** Every activity ends, so that none stays registered with EventBus. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the launcher activity as a tap on the app's icon does. */
    private MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved from the launch intent, so the test starts whatever activity the
        // manifest marks as launcher; the cast fails if that is not MainActivity.
        return (MainActivity) open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the full lifecycle up to visible, so the returned activity is resumed and
        // laid out.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs what the screens left for their next frames. */
    private static void idle() {
        // Advances the main looper clock by one second and runs every posted or delayed task due
        // in that span, including animations and auto-scroll steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T> T shown(FragmentManager manager, Class<T> type) {
        // Only the fragments added directly to this manager are searched, and the first match of
        // the type wins; null means none is shown.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text, so a missing row fails the
        // test at once.
        return found.get(0);
    }

    /** The row of the list that shows this text. */
    private static View row(RecyclerView list, String text) {
        View view = findText(list, text);
        // Climbs from the view holding the text up to the list's direct child, which is the whole
        // row.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static Manga manga(int id, String name) {
        // Gson parses leniently here, accepting unquoted keys and single-quoted values; the name
        // is spliced in raw, so a name must not contain a single quote. For id 2 the cover link
        // ends in buluV2/image/cover/2.png.
        return new Gson().fromJson("{mangaId:" + id + ",source:'BuluScan',name:'" + name + "',coverPictureLink:'"
                + AppConfig.baseUrl + "buluV2/image/cover/" + id + ".png'}", Manga.class);
    }

    private static void addFavourites(String... names) {
        for (int i = 0; i < names.length; i++) {
            // Ids follow argument order starting at 1: the first name gets mangaId 1, the second
            // 2, and so on.
            MangaDatabase.getInstance().addFavorite(manga(i + 1, names[i]));
        }
    }

    /** The favourites tab of a started main screen, once it lists the favourites. */
    private static FavoriteListFragment favourites(MainActivity activity, final int count) throws Exception {
        activity.bottomTab.getTabAt(1).select();
        // The list fragment sits in favoriteFragment's child manager, not in the activity's
        // manager.
        final FavoriteListFragment list = shown(activity.favoriteFragment.getChildFragmentManager(), FavoriteListFragment.class);
        // Waits for both the data count and at least one laid-out row; idle() then lets pending
        // frames give the rows their sizes.
        idleUntil(() -> list.favorites.size() == count && list.recyclerList.getChildCount() > 0);
        idle();
        return list;
    }

    @Test
    public void launcherShowsFourTabsAndTheServersFeed() throws Exception {
        final MainActivity activity = launch();
        // Four tabs with the first selected and the badge hidden; the feed then fills with five
        // entries from the server.
        assertEquals(4, activity.bottomTab.getTabCount());
        assertTrue(activity.bottomTab.getTabAt(0).getCustomView().isSelected());
        assertEquals("Featured", activity.tvToolbarTitle.getText().toString());
        assertEquals(View.GONE, activity.badge.getVisibility());
        idleUntil(() -> activity.featureFragment.recyclerList.getAdapter().getItemCount() == 5);
        // the first banner cover stays drawable when Glide frees its memory, as on low memory
        RecyclerView list = activity.featureFragment.recyclerList;
        idleUntil(() -> list.findViewById(R.id.item_cover) != null && ((ImageView) list.findViewById(R.id.item_cover)).getDrawable() != null);
        // clearMemory makes Glide drop its memory cache; the cover on screen must still hold a
        // bitmap that has not been recycled.
        Glide.get(activity).clearMemory();
        assertFalse(((GlideBitmapDrawable) ((ImageView) list.findViewById(R.id.item_cover)).getDrawable()).getBitmap().isRecycled());

        activity.bottomTab.getTabAt(1).select();
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(activity.bottomTab.getTabAt(1).getCustomView().isSelected());
        assertEquals("Favourites", activity.tvToolbarTitle.getText().toString());

        // the phone-state permission granted, the device is reported
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> !ShadowLog.getLogsForTag("report").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("report").get(0).msg.startsWith("device: 200"));
    }

    /** The main server's address answers nothing but errors, so the feed comes from the fallback. */
    @Test
    public void failurePanelRefreshesFromTheFallbackOnceTheServerAnswers() throws Exception {
        // Appending a path makes every request to the main address fail, so the failure panel
        // appears and the feed can only come from the fallback.
        AppConfig.baseUrl = AppConfig.baseUrl + "gone/";
        serverUp(false);
        final MainFeatureFragment feed = launch().featureFragment;
        idleUntil(() -> feed.rlNetworkFailure.getVisibility() == View.VISIBLE);
        assertEquals("Can't reach the server", feed.tvNetworkFailure.getText().toString());
        serverUp(true);
        // Once serverUp(true) is set, refresh hides the panel at once, before the five entries
        // arrive.
        feed.btnNetworkFailureRefresh.performClick();
        assertEquals(View.GONE, feed.rlNetworkFailure.getVisibility());
        idleUntil(() -> feed.entries.size() == 5);
    }

    @Test
    public void feedTapsOpenTheScreensTheyName() throws Exception {
        MainActivity activity = launch();
        final RecyclerView list = activity.featureFragment.recyclerList;
        // Waits for the section header to be laid out; the rank and update taps differ only by
        // their type extra, 0 and 1.
        idleUntil(() -> list.findViewById(R.id.tv_rank) != null);
        list.findViewById(R.id.tv_rank).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        list.findViewById(R.id.tv_update).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        list.findViewById(R.id.tv_category).performClick();
        assertEquals(CategoryActivity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));

        ViewPager banner = (ViewPager) list.findViewById(R.id.banner_pager);
        int page = banner.getCurrentItem();
        // Three seconds of looper time move the banner on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page + 1, banner.getCurrentItem());
        // The pager keeps neighbouring pages as children too, so only the child whose title
        // matches is tapped.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (text(banner.getChildAt(i), R.id.item_title).equals("Iron Lantern")) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), className(detail));
        assertEquals(1, detail.getIntExtra("mangaId", -1));

        // The search action opens SearchActivity and the home button opens the history screen.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(HistoryActivity.class.getName(), className(shadowOf(activity).getNextStartedActivity()));

        // the banner stops with the feed
        started.remove(0).pause().stop().destroy();
        // The main controller was taken out of started and destroyed, so three more seconds must
        // leave the banner on the same page.
        page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page, banner.getCurrentItem());
    }

    /** A banner of three covers keeps the page it shows, forward and back; a row reused for a section with a link shows it. */
    @Test
    public void smallBannersAndReusedFeedRowsShowTheirSection() throws Exception {
        MainActivity activity = launch();
        List<Entry> entries = activity.featureFragment.entries;
        final RecyclerView list = activity.featureFragment.recyclerList;
        idleUntil(() -> list.findViewById(R.id.banner_pager) != null);
        List<EntryItem> three = entries.get(0).getItems().subList(0, 3);
        ViewPager banner = (ViewPager) list.findViewById(R.id.banner_pager);
        // A fresh adapter with three items. The loop visits pages 1, 2, 3, 2 and 1 and expects
        // exactly one child to show the title of item page % 3; page 3, for example, shows item 0,
        // so the pages wrap around the three items without repeating.
        banner.setAdapter(new FeaturePagerAdapter(activity, entries.get(0), three, null));
        for (int page : new int[]{1, 2, 3, 2, 1}) {
            banner.setCurrentItem(page, false);
            idle();
            ArrayList<View> shown = new ArrayList<>();
            banner.findViewsWithText(shown, three.get(page % 3).getTitle(), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, shown.size());
        }

        EntryRecyclerAdapter feed = (EntryRecyclerAdapter) list.getAdapter();
        // Two plain entries are appended at positions 5 and 6, after the five from the server.
        entries.add(new Gson().fromJson("{type:1,title:'Plain',items:[{title:'x'}]}", Entry.class));
        entries.add(new Gson().fromJson("{type:2,title:'Plain grid',items:[]}", Entry.class));
        for (int type = 1; type <= 2; type++) {
            RecyclerView.ViewHolder holder = feed.createViewHolder(list, type);
            // For type 1 the holder is bound to position 5, the plain entry, and then to position
            // 2 from the server; the more view must be visible after the second bind.
            feed.bindViewHolder(holder, type + 4);
            feed.bindViewHolder(holder, type + 1);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.more).getVisibility());
        }
    }

    @Test
    public void firstRunKeepsEnglishOrAsksIndonesiansForTheLanguage() throws Exception {
        launch();
        // With the default US locale, the first launch stores en without asking.
        assertEquals("en", AppPrefs.getPreferences().getString("more_language", null));

        // Clearing the preferences makes the next launch a first run again; the locale is reset in
        // finally, so other tests keep US.
        AppPrefs.getPreferences().edit().clear().commit();
        Locale.setDefault(new Locale("id"));
        final MainActivity activity;
        try {
            activity = launch();
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals("id", AppPrefs.getLanguageCode());
        final LanguageDialogFragment dialog = shown(activity.getSupportFragmentManager(), LanguageDialogFragment.class);
        // The language dialog can't be cancelled, and the feed loads in Indonesian while it is up.
        assertFalse(dialog.isCancelable());
        idleUntil(() -> dialog.adapter.getItemCount() == 2 && activity.featureFragment.entries.size() > 0);
        assertEquals("Pedang Angin", activity.featureFragment.entries.get(0).getItems().get(0).getTitle());
        View english = findText(dialog.getDialog().getWindow().getDecorView(), "English");
        // Each language row's summary gives its manga count; the click goes to the row two levels
        // above the text.
        assertEquals("5 manga", text((View) english.getParent(), R.id.tv_summary));
        ((View) english.getParent().getParent()).performClick();
        idle();
        // Choosing English saves en and dismisses the dialog; the next launch loads the English
        // feed.
        assertEquals("en", AppPrefs.getLanguageCode());
        assertNull(dialog.getDialog());

        final MainActivity next = launch();
        idleUntil(() -> next.featureFragment.entries.size() > 0);
        assertEquals("Iron Lantern", next.featureFragment.entries.get(0).getItems().get(0).getTitle());
    }

    @Test
    public void oldAppWarningStaysAwayOnceCancelled() throws Exception {
        // An installed package with this name triggers the old-app warning on launch.
        PackageInfo oldApp = new PackageInfo();
        oldApp.packageName = "moe.telnefen.bulumanga";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(oldApp);
        DialogFragment warning = (DialogFragment) launch().getFragmentManager().findFragmentByTag("dialog");
        ((ListView) warning.getDialog().findViewById(R.id.lv_button_list)).performItemClick(null, 0, 0);
        idle();
        // Button 0 closes the warning, and a second launch adds no dialog, so the choice is
        // remembered.
        assertFalse(warning.getDialog() != null && warning.getDialog().isShowing());
        assertNull(launch().getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void secondBackWithinTwoSecondsExitsAndStopsDownloadsUnlessInBackground() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        // The first back press only shows a toast; a second press right after exits and stops
        // DownloadService.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(DownloadService.class.getName(), className(shadowOf(activity).getNextStoppedService()));

        // With background downloads on, exiting leaves the service running.
        AppPrefs.putBoolean("background_download", true);
        activity = launch();
        activity.onBackPressed();
        // The two-second window follows the real clock, so sleeping 2.1 seconds makes the next
        // press a first press again, and a third press is needed to exit.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStoppedService());
    }

    @Test
    public void favouritesOpenResumeAndMarkNewChapters() throws Exception {
        addFavourites("Iron Lantern", "Harbor Lights");
        // Saved progress on chapter 202, page 2, makes Harbor Lights' button read Resume.
        MangaDatabase.getInstance().saveProgress("BuluScan", manga(2, "Harbor Lights"), 202, 2);
        final MainActivity activity = launch();
        FavoriteListFragment list = favourites(activity, 2);

        row(list.recyclerList, "Iron Lantern").performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("mangaId", -1));
        final Button resume = (Button) row(list.recyclerList, "Harbor Lights").findViewById(R.id.btn_resume);
        idleUntil(() -> resume.getText().toString().equals("Resume"));
        resume.performClick();
        // Resume starts the reader after an asynchronous load, hence the poll before the intent is
        // read.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(202, (int) ((Chapter) reader.getSerializableExtra("chapter")).getChapterId());
        assertEquals(2, reader.getIntExtra("pageId", 0));

        ArrayList<PushMessage> messages = new ArrayList<>();
        messages.add(new Gson().fromJson("{id:1,chapterId:103,title:'Iron Rain'}", PushMessage.class));
        // One pushed chapter for 103 sets the badge to 1, marks Iron Lantern's row and makes Iron
        // Rain its latest chapter.
        EventBus.getDefault().post(new ListUpdateEvent(messages));
        assertEquals("1", activity.badge.getText().toString());
        View mark = row(list.recyclerList, "Iron Lantern").findViewById(R.id.iv_badge);
        idle();
        assertEquals(View.VISIBLE, mark.getVisibility());
        // Checked after idle(), so the mark must be laid out with a real size and not merely set
        // visible.
        assertTrue(mark.getWidth() > 0 && mark.getHeight() > 0);
        assertEquals("Iron Rain", list.favorites.get(1).getLatestChapter());

        // a row bound anew before the history of the favourite it showed comes back keeps its own chapter
        RecyclerView.ViewHolder holder = list.recyclerList.findViewHolderForAdapterPosition(1);
        // The holder is bound to position 0 and back to 1 before loadHistories returns; its status
        // must end with position 1's latest chapter and not with the row it showed in between.
        list.adapter.bindViewHolder(holder, 0);
        list.adapter.bindViewHolder(holder, 1);
        result(MangaDatabase.getInstance()::loadHistories);
        assertEquals("Latest: Iron Rain", text(holder.itemView, R.id.tv_status));
    }

    @Test
    public void favouritesEditModeReordersSelectsAllAndDeletes() throws Exception {
        addFavourites("Iron Lantern", "Harbor Lights", "Seven Swords");
        MainActivity activity = launch();
        FavoriteListFragment list = favourites(activity, 3);
        View edit = activity.findViewById(R.id.ll_favourite_edit);
        edit.performClick();
        // Edit mode hides the bottom tabs, and the pager refuses touches so a swipe can't change
        // tabs.
        assertEquals(View.GONE, activity.bottomTab.getVisibility());
        assertFalse(activity.pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        idle();
        // Seven Swords, added last, comes first in the list.
        assertEquals("Seven Swords", list.favorites.get(0).getName());
        // Moving row 0 to row 2 and leaving edit mode with back saves the new order, so Seven
        // Swords is third in the database.
        list.touchCallback.onMove(list.recyclerList, list.recyclerList.findViewHolderForAdapterPosition(0),
                list.recyclerList.findViewHolderForAdapterPosition(2));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.bottomTab.getVisibility());
        List<Favorite> saved = result(MangaDatabase.getInstance()::queryFavorites);
        assertEquals("Seven Swords", saved.get(2).getName());

        edit.performClick();
        // Select all counts three, and delete empties the list and the database and leaves edit
        // mode.
        list.cbSelect.performClick();
        assertEquals("Delete (3)", list.btnDelete.getText().toString());
        list.btnDelete.performClick();
        assertEquals(0, list.favorites.size());
        assertFalse(activity.favoriteFragment.isEditMode);
        assertTrue(((List<?>) result(MangaDatabase.getInstance()::queryFavorites)).isEmpty());
    }

    @Test
    public void favouritesSortByNameJumpByLetterAndKeepTheGrid() throws Exception {
        addFavourites("Iron Lantern", "Harbor Lights", "Seven Swords", "Cat Cafe Days", "Sky Garden", "Kopi dan Hujan", "Pedang Angin");
        // Favourite 7 gets an unread chapter, which puts it at the head of the sorted list.
        MangaDatabase.getInstance().updateFavoriteLatestChapter(7, "BuluScan", 702, "Ch.2", false);
        MainActivity activity = launch();
        final FavoriteListFragment list = favourites(activity, 7);
        assertEquals(View.GONE, list.sideBar.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home button opens a sort popup; its alphabet option regroups the list by letter.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_alphabet).performClick();
        // Thirteen items: a New Update header over Pedang Angin, then headers C, H, I, K and S
        // over the other six favourites, one S covering two, so 7 + 1 + 5 = 13.
        idleUntil(() -> list.favorites.size() == 13);
        // the unread one heads the list, before the letters
        assertEquals("New Update", list.favorites.get(0).getName());
        assertEquals("Pedang Angin", list.favorites.get(1).getName());
        assertEquals(View.VISIBLE, list.sideBar.getVisibility());
        // The side bar is split into 26 equal letter bands; 8.5 of 26 is the middle of the ninth
        // band, I.
        float letterI = list.sideBar.getHeight() * 8.5f / 26;
        list.sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterI, 0));
        idle();
        assertEquals("I", list.favorites.get(list.layoutManager.findFirstVisibleItemPosition()).getName());

        activity.findViewById(R.id.ll_favourite_grid).performClick();
        // The grid choice is stored, so a new launch shows three columns too.
        assertEquals(3, list.layoutManager.getSpanCount());
        assertEquals(3, favourites(launch(), 13).layoutManager.getSpanCount());
    }

    @Test
    public void historyOpensResumesAndDeletesInEditMode() throws Exception {
        MangaDatabase.getInstance().saveProgress("BuluScan", manga(1, "Iron Lantern"), 102, 3);
        // Two histories from different sources; the list must show both rows and keep each row's
        // own source.
        MangaDatabase.getInstance().saveProgress("PageMill", manga(3, "Seven Swords"), 302, 2);
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(android.R.id.home);
        final HistoryActivity activity = open(HistoryActivity.class, shadowOf(main).getNextStartedActivity());
        idleUntil(() -> shown(activity.getSupportFragmentManager(), HistoryListFragment.class) != null);
        final HistoryListFragment list = shown(activity.getSupportFragmentManager(), HistoryListFragment.class);
        idleUntil(() -> list.recyclerList.getChildCount() == 2);

        row(list.recyclerList, "Iron Lantern").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("mangaId", -1));
        assertEquals("BuluScan", detail.getStringExtra("source"));
        row(list.recyclerList, "Seven Swords").findViewById(R.id.btn_resume).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), className(reader));
        assertEquals(302, (int) ((Chapter) reader.getSerializableExtra("chapter")).getChapterId());
        assertEquals(2, reader.getIntExtra("pageId", 0));
        assertEquals("PageMill", reader.getStringExtra("source"));
        // the reader saves the progress again as it closes
        MangaDatabase.getInstance().saveProgress("PageMill", manga(3, "Seven Swords"), 302, 3);
        assertEquals(View.GONE, activity.findViewById(R.id.sideBar).getVisibility());

        idle();
        // The toolbar's edit action shows the bottom bar; select all counts both rows, and delete
        // clears the list and the database.
        activity.findViewById(R.id.action_edit).performClick();
        assertEquals(View.VISIBLE, list.rlBottomTab.getVisibility());
        list.cbSelect.performClick();
        assertEquals("Delete (2)", list.btnDelete.getText().toString());
        list.btnDelete.performClick();
        assertEquals(0, list.histories.size());
        assertEquals(View.GONE, list.rlBottomTab.getVisibility());
        assertTrue(((List<?>) result(MangaDatabase.getInstance()::loadHistories)).isEmpty());
    }

    @Test
    public void settingsShowValuesOpenDialogsAndTheReadingAndDownloadScreens() throws Exception {
        File cache = new File(AppPrefs.getStoragePath() + "/" + AppConfig.appFolderName, "image_reader_cache");
        cache.mkdirs();
        // setLength makes a 3 * 1024 * 1024 = 3145728 byte file, which the cache summary shows as
        // "3 MB".
        new RandomAccessFile(new File(cache, "page"), "rw").setLength(3 * 1024 * 1024);
        MainActivity activity = launch();
        activity.bottomTab.getTabAt(3).select();
        idle();
        final MainMoreFragment more = activity.moreFragment;
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertEquals("1.2.27", more.findPreference("more_version").getSummary());
        assertEquals(cache.getParent(), more.findPreference("more_storage").getSummary());
        assertEquals("3 MB", more.findPreference("more_cache").getSummary());
        // The upgrade service the screen started is run by hand, so the newer-version summary
        // appears.
        Robolectric.buildService(UpgradeService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> "Version 1.2.28 is available".equals(more.findPreference("new_update").getSummary()));

        more.findPreference("more_cache").performClick();
        idle();
        ((AlertDialog) shown(fragments, ClearCacheDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears the cache: the summary goes back to 0 MB and a toast confirms it.
        idleUntil(() -> "0 MB".equals(more.findPreference("more_cache").getSummary()));
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        more.findPreference("more_language").performClick();
        idle();
        final LanguageDialogFragment language = shown(fragments, LanguageDialogFragment.class);
        idleUntil(() -> language.adapter.getItemCount() == 2);
        language.dismiss();
        more.findPreference("more_storage").performClick();
        idle();
        // Tapping the first storage choice closes the dialog.
        shown(fragments, StoragePreferenceDialogFragment.class).llStorages.get(0).performClick();
        idle();
        assertNull(shown(fragments, StoragePreferenceDialogFragment.class));

        // A fake store activity resolves the market link, so Rate this app has an activity to
        // open.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        PreferenceScreen screen = more.getPreferenceScreen();
        List<String> opened = new ArrayList<>();
        // Walks the top-level preferences: the rate row must open the store link, and a row with a
        // fragment must show it in android.R.id.content and be removed by back. The list records
        // the order: reading, download, then store.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            if (preference.getTitle().equals("Rate this app")) {
                preference.performClick();
                assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
                opened.add("store");
            } else if (preference.getFragment() != null) {
                preference.performClick();
                assertEquals(preference.getFragment(), fragments.findFragmentById(android.R.id.content).getClass().getName());
                activity.onBackPressed();
                assertNull(fragments.findFragmentById(android.R.id.content));
                opened.add(preference.getFragment());
            }
        }
        assertEquals(Arrays.asList(ReadingFragment.class.getName(), DownloadPreferenceFragment.class.getName(), "store"), opened);
    }

    @Test
    public void headerRowsSpanTheGridAndAreNotCountedForSelectAll() throws Exception {
        // Non-default sort with the grid on gives four items: a header for each of the two names
        // plus the two favourites.
        AppPrefs.setDefaultSort(false);
        AppPrefs.putBoolean("favourite_grid", true);
        addFavourites("Iron Lantern", "Harbor Lights");
        MainActivity activity = launch();
        FavoriteListFragment list = favourites(activity, 4);
        // Headers span all three columns, while a favourite takes one.
        assertEquals(3, list.layoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, list.layoutManager.getSpanSizeLookup().getSpanSize(1));

        activity.findViewById(R.id.ll_favourite_edit).performClick();
        idle();
        // Selecting one favourite leaves select all unchecked, and selecting the second checks it,
        // so the two headers are not counted.
        row(list.recyclerList, "Iron Lantern").performClick();
        assertFalse(list.cbSelect.isChecked());
        row(list.recyclerList, "Harbor Lights").performClick();
        assertTrue(list.cbSelect.isChecked());
    }

    @Test
    public void badgeCountsNewChaptersUntilTheFavouritesAreSeen() throws Exception {
        MainActivity activity = launch();
        ArrayList<PushMessage> messages = new ArrayList<>();
        // Two empty messages count 2 on the badge; a null list leaves it shown, and it hides only
        // after the favourites tab has been visited and left.
        messages.add(new PushMessage());
        messages.add(new PushMessage());
        EventBus.getDefault().post(new ListUpdateEvent(messages));
        assertEquals("2", activity.badge.getText().toString());
        EventBus.getDefault().post(new ListUpdateEvent(null));
        assertEquals(View.VISIBLE, activity.badge.getVisibility());
        activity.bottomTab.getTabAt(1).select();
        activity.bottomTab.getTabAt(0).select();
        assertEquals(View.GONE, activity.badge.getVisibility());
    }
}
