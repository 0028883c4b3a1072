package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.SearchResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A page of search results. When the first page fails the failure panel shows; when a later page
 * fails it counts as not loaded, and the list's footer offers to try it again.
 */
class SearchCallback implements Callback<SearchResult> {
    final SearchActivity activity;

    SearchCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
        if (response.body() == null) {
            activity.errorCode = response.code();
            showFailure();
            return;
        }
        activity.handleResponse(response.body(), SearchActivity.SEARCH_RESULT);
    }

    @Override
    public void onFailure(Call<SearchResult> call, Throwable t) {
        activity.errorCode = -1;
        showFailure();
    }

    private void showFailure() {
        if (activity.page > 1) {
            activity.page--;
            activity.postToUi(activity.searchResultAdapter);
        } else {
            activity.searchMode = SearchActivity.SEARCH_FAILURE;
            activity.updateState(SearchActivity.SEARCH_FAILURE);
        }
    }
}
