/*
 * Passes a non-null hint list to handleResponse only while searchMode is still SEARCH_ONLINE; an
 * empty body or a failure shows nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.HintsList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hints for the text typed; they are dropped once a search has been submitted, and missing hints
 * are no failure.
 */
class HintCallback implements Callback<HintsList> {
    final SearchActivity activity;

    HintCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<HintsList> call, Response<HintsList> response) {
        // The mode is checked when the answer arrives, so hints that come after online mode has
        // been left are dropped.
        if (response.body() != null && activity.searchMode == SearchActivity.SEARCH_ONLINE) {
            activity.handleResponse(response.body(), SearchActivity.SEARCH_ONLINE);
        }
    }

    @Override
    public void onFailure(Call<HintsList> call, Throwable t) {
    }
}
