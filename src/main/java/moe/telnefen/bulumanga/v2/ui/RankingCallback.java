/*
 * A SearchCallback whose results are handled, and refreshed on failure, as the ranking by way of
 * SEARCH_RECOMMEND.
 */
package moe.telnefen.bulumanga.v2.ui;

/**
 * A page of the ranking shown when a search finds nothing; it fails the way a page of search
 * results does.
 */
class RankingCallback extends SearchCallback {
    RankingCallback(SearchActivity activity) {
        super(activity, SearchActivity.SEARCH_RECOMMEND);
    }
}
