/*
 * Retrofit callback for one page of search or ranking results. A response with a body goes to
 * activity.handleResponse along with the responseType. A response without a body, such as an HTTP
 * error, records its status code, and a transport failure records -1. Both failure cases then go
 * through showFailure.
 */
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
    // SEARCH_RESULT, or SEARCH_RECOMMEND for a page of the ranking
    final int responseType;

    SearchCallback(SearchActivity activity) {
        this(activity, SearchActivity.SEARCH_RESULT);
    }

    SearchCallback(SearchActivity activity, int responseType) {
        this.activity = activity;
        this.responseType = responseType;
    }

    @Override
    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
        if (response.body() == null) {
            activity.errorCode = response.code();
            showFailure();
            return;
        }
        activity.handleResponse(response.body(), responseType);
    }

    @Override
    public void onFailure(Call<SearchResult> call, Throwable t) {
        activity.errorCode = -1;
        showFailure();
    }

    private void showFailure() {
        // activity.page is moved back so a retry asks for the same page; for example, a failed
        // page 3 sets it to 2. The adapter that matches the response type is posted so that its
        // footer updates.
        if (activity.page > 1) {
            activity.page--;
            activity.postToUi(responseType == SearchActivity.SEARCH_RESULT ? activity.searchResultAdapter : activity.rankingAdapter);
        } else {
            activity.searchMode = SearchActivity.SEARCH_FAILURE;
            activity.updateState(SearchActivity.SEARCH_FAILURE);
        }
    }
}
