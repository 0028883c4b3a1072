/*
 * Tests for SearchActivity against the data the StubServer returns. They cover paging of results,
 * recent searches, delayed hints, the ranking shown when nothing is found, the English-source
 * fallback and retrying after connection failures. search() starts the activity lazily and reuses
 * it, so several queries in one test share one screen. JUnit makes a new test instance, and so a
 * new activity, for every test. The expected titles, counts and mangaIds all come from the
 * server's responses.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ScreenTest {
    private SearchActivity activity;

    private void search(String query) throws Exception {
        // The activity is started only on the first call; later calls type into the same screen.
        activity = activity == null ? start(SearchActivity.class, intent(SearchActivity.class)) : activity;
        // Passing true submits the query; the tests pass false when they only want the text
        // changed.
        searchView().setQuery(query, true);
        // The wait ends only once searchMode has moved past SEARCH_ONLINE and the loading panel is
        // hidden, so the results have actually been shown.
        idleUntil(() -> activity.searchMode > SearchActivity.SEARCH_ONLINE && activity.findViewById(R.id.rl_search_loading).getVisibility() != View.VISIBLE);
    }

    private SearchView searchView() {
        return (SearchView) activity.findViewById(R.id.search_view);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** Scrolls to the footer and waits until it no longer shows the next page loading. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // A 5000 px scroll is enough to bring the footer into range; settle then lets the scroll
        // trigger the next page's load.
        list.scrollBy(0, 5000);
        settle();
        // a page's rows push the footer out of sight; the end of the list or a failure leave it
        idleUntil(() -> {
            // The last adapter position is the footer; null means it was pushed out of view.
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            return footer == null || !footer.itemView.findViewById(R.id.pb_search_result_loading).isShown();
        });
    }

    @Test
    public void resultsArePagedToTheTotalAndOpenTheirDetail() throws Exception {
        search("okada");
        RecyclerView list = list(R.id.recycler_view_search_result);
        // the end of one page in English: no footer at all
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.getVisibility());
        search("a");
        // For "a", page one holds 4 results and page two adds 1, which makes the total of 5.
        assertEquals(4, activity.searchResults.size());
        scrollToEnd(list);
        assertEquals(5, activity.searchResults.size());
        // the total is reached: no page 3 is asked for
        scrollToEnd(list);
        // page stays 2 after a second scroll to the end.
        assertEquals(2, activity.page);

        list.scrollToPosition(0);
        settle();
        // Position 0 is a header, so the first result sits at position 1.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Iron Lantern", text(first, R.id.tv_search_result_name));
        first.performClick();
        // -1 is the default, so a missing extra fails the check.
        assertEquals(1, nextStarted().getIntExtra("mangaId", -1));
    }

    @Test
    public void recentSearchesAreShownRunAgainAndCleared() throws Exception {
        search("okada");
        // Clearing the text without submitting brings up the recent-search list.
        searchView().setQuery("", false);
        ListView recent = (ListView) activity.findViewById(R.id.lv_recent_search);
        // The 3 rows are a header, "okada" and the clear-history footer.
        idleUntil(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 3);
        assertEquals("okada", text(recent.getChildAt(1), R.id.tv_online_suggestion));

        shadowOf(recent).performItemClick(1);
        // Tapping the recent row runs the "okada" search again, which gives 2 results.
        idleUntil(() -> activity.searchResults.size() == 2);
        assertEquals("okada", searchView().getQuery().toString());

        searchView().setQuery("", false);
        // The test waits for historyUpToDate before tapping the footer, so that the tap acts on
        // the current list.
        idleUntil(() -> activity.historyUpToDate);
        // the footer clears the history
        shadowOf(recent).performItemClick(2);
        settle();
        assertEquals(0, recent.getAdapter().getCount());
        // The database is queried directly to prove that the history is gone from storage, not
        // only from the adapter.
        assertEquals(0, ScreenTest.<List<?>>result(l -> MangaDatabase.getInstance().querySearchHistory(l)).size());
    }

    @Test
    public void hintsFollowTheLastKeyAndOfferTheTypedText() throws Exception {
        activity = start(SearchActivity.class, intent(SearchActivity.class));
        ListView hints = (ListView) activity.findViewById(R.id.lv_online_suggestion);
        searchView().setQuery("ha", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        searchView().setQuery("har", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 300 ms after "ha", no hint was asked for it
        assertEquals(0, activity.hintRequestTime);
        assertNull(hints.getAdapter());
        // These 100 ms bring the time since "har" to 300 ms, which makes its delayed request due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idleUntil(() -> hints.getAdapter() != null);
        // "ha" would also hint "Kucing Pahlawan"
        assertEquals(1, hints.getAdapter().getCount());
        // The typed-text row shows search_input_text formatted with "har".
        assertEquals(activity.getString(R.string.search_input_text, "har"), text(activity.findViewById(R.id.ll_online_suggestion), R.id.tv_online_suggestion));

        // Tapping the typed-text row submits "har", which has the single hit "Harbor Lights".
        activity.findViewById(R.id.origin_search_text_suggestion).performClick();
        idleUntil(() -> activity.searchResults.size() == 1);
        assertEquals("Harbor Lights", activity.searchResults.get(0).getName());
    }

    @Test
    public void noHitsShowTheRankingPagedInRowsOfThree() throws Exception {
        // "zzz" has no hits, so the no-result panel and ranking are shown instead.
        search("zzz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_without_search_result).getVisibility());
        RecyclerView ranking = list(R.id.recycler_view_search_result_recommend);
        ranking.scrollBy(0, 5000);
        // the second page fills the second row, so the footer stays in sight
        idleUntil(() -> activity.rankingResults.size() == 5);
        ranking.scrollToPosition(0);
        settle();
        // the row that the second page filled up
        View cell = ((ViewGroup) ranking.findViewHolderForAdapterPosition(2).itemView).getChildAt(1);
        assertEquals(View.VISIBLE, cell.getVisibility());
        assertEquals("Cat Cafe Days", text(cell, R.id.tv_title));
        cell.performClick();
        assertEquals(4, nextStarted().getIntExtra("mangaId", -1));
    }

    @Test
    public void noHitsInAnotherLanguageOfferTheEnglishSource() throws Exception {
        AppPrefs.setLanguage("id");
        Locale.setDefault(new Locale("id"));
        try {
            search("Lantern");
            // In "id", "Lantern" has no hits, and its ranking of 3 fits in one page and one row,
            // so position 2 is the footer.
            assertEquals(3, activity.rankingResults.size());
            RecyclerView ranking = list(R.id.recycler_view_search_result_recommend);
            // the end of a one-page ranking: no loading row, the offer to search in English
            View footer = ranking.findViewHolderForAdapterPosition(2).itemView;
            assertFalse(footer.findViewById(R.id.pb_search_result_loading).isShown());
            assertTrue(footer.findViewById(R.id.ll_search_result_footer_id).isShown());
            View header = ranking.findViewHolderForAdapterPosition(0).itemView;
            // The header's button repeats the search against the English source, which finds one
            // result.
            header.findViewById(R.id.ll_recommend_btn_search_in_english).performClick();
            idleUntil(() -> activity.searchResults.size() == 1);
            settle();
            // Position 0 of the results list is a plain TextView notice, not a result row.
            View notice = list(R.id.recycler_view_search_result).findViewHolderForAdapterPosition(0).itemView;
            assertEquals(activity.getString(R.string.search_results_from_english_source), ((TextView) notice).getText().toString());
        } finally {
            // The default Locale is JVM-wide, so it is put back even when an assertion fails.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void failurePanelAndFooterRetry() throws Exception {
        // With the server down from the start, the very first page fails and the failure panel is
        // shown.
        serverUp(false);
        search("a");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_network_failure).getVisibility());
        assertEquals(activity.getString(R.string.search_failure_connection_error), text(activity.findViewById(R.id.rl_search_result), R.id.tv_network_failure));
        serverUp(true);
        // with a connection the first button reads "refresh"
        activity.findViewById(R.id.btn_network_failure_check_network).performClick();
        // After the retry, page one's 4 results arrive.
        idleUntil(() -> activity.searchResults.size() == 4);

        // The server is taken down again before scrolling, so it is page two that fails.
        serverUp(false);
        RecyclerView list = list(R.id.recycler_view_search_result);
        scrollToEnd(list);
        // Position 5 is the footer: the header plus 4 results come before it.
        View footer = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(activity.getString(R.string.search_footer_try_again), text(footer, R.id.tv_search_list_footer_2));
        serverUp(true);
        // Tapping the footer's retry text asks for page two again, which adds the fifth result.
        footer.findViewById(R.id.tv_search_list_footer_2).performClick();
        idleUntil(() -> activity.searchResults.size() == 5);
        assertEquals("Cat Cafe Days", activity.searchResults.get(4).getName());
    }
}
