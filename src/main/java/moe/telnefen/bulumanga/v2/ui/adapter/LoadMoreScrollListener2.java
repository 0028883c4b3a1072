/*
 * Guards a paged search list. loadingMore is set before onLoadMore is called, so later scroll
 * events skip until the adapter clears the flag.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the footer shows, unless a page is on its way or none is left. A
 * list keeps the listeners of the adapters it had before, so only its present adapter's counts.
 */
class LoadMoreScrollListener2 extends RecyclerView.OnScrollListener {
    final SearchResultAdapter adapter;

    LoadMoreScrollListener2(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The footer is the last position, so with 11 items the request fires when position 10
        // becomes the last visible row.
        if (recyclerView.getAdapter() == adapter && adapter.textClickListener != null && !adapter.loadingMore && adapter.hasMore
                && adapter.layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            adapter.loadingMore = true;
            adapter.textClickListener.onLoadMore();
        }
    }
}
