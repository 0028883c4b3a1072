package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.SearchResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A page of the ranking shown when a search finds nothing; it fails the way a page of search
 * results does.
 */
class RankingCallback implements Callback<SearchResult> {
    final SearchActivity activity;

    RankingCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
        if (response.body() == null) {
            activity.errorCode = response.code();
            showFailure();
            return;
        }
        activity.handleResponse(response.body(), SearchActivity.SEARCH_RECOMMEND);
    }

    @Override
    public void onFailure(Call<SearchResult> call, Throwable t) {
        activity.errorCode = -1;
        showFailure();
    }

    private void showFailure() {
        if (activity.page > 1) {
            activity.page--;
            activity.postToUi(activity.rankingAdapter);
        } else {
            activity.searchMode = SearchActivity.SEARCH_FAILURE;
            activity.updateState(SearchActivity.SEARCH_FAILURE);
        }
    }
}
