/*
 * Tests how the category screen, the manga lists and the web page behave when opened the way the
 * featured feed opens them. fromFeed runs the feed's click listener and returns the intent it
 * started. categories and list start that intent and wait until the screen has data, so each test
 * begins with content already shown. The tests then tap rows, scroll, sort or take the server
 * down, and check the next intent, the toolbar, the list contents and the kept preference.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.RefType;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Categories, the manga lists and the web page, opened as the featured feed opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaListsTest extends ScreenTest {

    /** A tap on a feed item, in the screen that shows the feed. */
    private static Intent fromFeed(String refType, String title, String href) {
        // Any set-up activity can serve as the click's context. The listener is called with a null
        // view, so it must not depend on the view it gets.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        RefType.generateOnClick(feed, "", title, refType, href).onClick(null);
        // The feed tap itself shows nothing. What it yields is the intent it started, and the
        // caller passes that to start.
        return nextStarted();
    }

    private static CategoryActivity categories() throws Exception {
        final CategoryActivity activity = start(CategoryActivity.class, fromFeed("category", "", "categories"));
        // Returns on either outcome: the five categories loaded or the failure panel shown. A wait
        // for the list alone would never end in the server-down test.
        idleUntil(() -> activity.categories.size() == 5 || activity.rlNetworkFailure.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static FetchMangaListActivity list(Intent intent) throws Exception {
        final FetchMangaListActivity activity = start(FetchMangaListActivity.class, intent);
        // Waits only for the first load, so a paged list is checked after page one.
        idleUntil(() -> activity.mangas.size() > 0);
        return activity;
    }

    private static String text(RecyclerView list, int position, int id) {
        // The view holder looked up by adapter position is null for a row that is not laid out, so
        // only rows on screen can be read.
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    @Test
    public void categoryOpensItsMangaList() throws Exception {
        CategoryActivity categories = categories();
        // The first category row is Action, and clicking it opens a list with the same toolbar
        // title and two mangas.
        assertEquals("Action", text(categories.recyclerList, 0, R.id.tv_title));
        categories.recyclerList.findViewHolderForAdapterPosition(0).itemView.performClick();
        FetchMangaListActivity action = list(nextStarted());
        assertEquals("Action", action.tvToolbarTitle.getText().toString());
        assertEquals(2, action.mangas.size());
        assertEquals("Ongoing", text(action.recyclerList, 0, R.id.tv_status));
    }

    @Test
    public void categoriesShowFromTheCacheWhenTheServerFails() throws Exception {
        // The first open loads the categories from the server and so fills the cache that the
        // second open falls back on.
        categories();
        serverUp(false);
        CategoryActivity categories = categories();
        // categories() can return on the five cached rows before the failed request shows its
        // panel, so the test waits for the panel separately.
        idleUntil(() -> categories.rlNetworkFailure.getVisibility() == View.VISIBLE);
        assertEquals(5, categories.categories.size());
        serverUp(true);
        categories.btnNetworkFailureRefresh.performClick();
        // Waits for the reload to finish before checking that the failure panel is hidden again.
        idleUntil(() -> categories.loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, categories.rlNetworkFailure.getVisibility());
    }

    @Test
    public void rankIsPagedToItsTotalAndOpensTheDetail() throws Exception {
        // A list of type 0 is the rank, and its first page holds four mangas.
        FetchMangaListActivity rank = list(intent(FetchMangaListActivity.class).putExtra("type", 0));
        assertEquals(4, rank.mangas.size());
        for (int i = 0; i < 2; i++) {
            // Scrolling 5000 pixels reaches the end of the list, which asks for the next page.
            rank.recyclerList.scrollBy(0, 5000);
            settle();
            // The list holds a null entry while a page is still loading.
            idleUntil(() -> !rank.mangas.contains(null));
        }
        // After two scrolls the page counter is at 3 and the list holds five mangas, one more than
        // the first page, so paging stops at the list's total.
        assertEquals(5, rank.mangas.size());
        assertEquals(3, rank.page);
        assertEquals("Cat Cafe Days", rank.mangas.get(4).getName());
        rank.recyclerList.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The detail intent carries the clicked manga's id, 4 for the fifth row.
        assertEquals(4, nextStarted().getIntExtra("mangaId", -1));
    }

    @Test
    public void feedListsShowTheLatestChapter() throws Exception {
        // A "list" feed item gives its title to the toolbar, and its href is where the mangas come
        // from.
        FetchMangaListActivity latest = list(fromFeed("list", "Latest Updates", "/buluV2/list/m/latest"));
        assertEquals("Latest Updates", latest.tvToolbarTitle.getText().toString());
        assertEquals("Latest: Chapter 4", text(latest.recyclerList, 0, R.id.tv_status));
        // a list of any other type is loaded from its href
        assertEquals("Seven Swords", list(intent(FetchMangaListActivity.class).putExtra("type", 2)
                .putExtra("href", "/buluV2/list/m/latest")).mangas.get(0).getName());
    }

    @Test
    public void sortIsKeptAndAppliedFromThePageOne() throws Exception {
        CategoryActivity categories = categories();
        categories.recyclerList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent action = nextStarted();
        FetchMangaListActivity list = list(action);
        assertEquals("Iron Lantern", list.mangas.get(0).getName());
        // Sorting goes through a popup window, which is found through the application's shadow and
        // not through the activity.
        shadowOf(list).clickMenuItem(R.id.action_sort);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rb_lastest).performClick();
        // Picking latest-updated reloads the list from page one, which puts Seven Swords first and
        // still shows two mangas.
        idleUntil(() -> "Seven Swords".equals(list.mangas.get(0).getName()));
        assertEquals(2, list.mangas.size());
        assertFalse(popup.isShowing());
        // The chosen order is stored under manga_sort, so it lasts beyond this screen.
        assertEquals("lastupdate", AppPrefs.getString("manga_sort", null));

        // Reopening the same intent applies the kept order on the first load.
        FetchMangaListActivity again = list(action);
        assertEquals("Seven Swords", again.mangas.get(0).getName());
    }

    @Test
    public void webPageOpensFromTheFeed() throws Exception {
        // A "web" feed item opens the web page screen with its href.
        Intent web = fromFeed("web", "", "https://example.org");
        assertTrue(start(WebViewActivity.class, web).findViewById(R.id.web_view).isShown());
    }
}
