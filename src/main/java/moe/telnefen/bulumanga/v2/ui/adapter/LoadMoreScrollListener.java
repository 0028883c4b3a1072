/*
 * On every scroll it checks whether the last visible row is also the adapter's last row and has
 * view type 0, and only then asks for more.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks the list's screen for the next page when the last row shows. While a page is on its way the
 * last row is the loading row, and nothing more is asked.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final MangaListAdapter adapter;
    final LinearLayoutManager layoutManager;

    LoadMoreScrollListener(MangaListAdapter adapter, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int last = layoutManager.findLastVisibleItemPosition();
        // last is -1 when no row is shown, hence that check. Once the loading row is last, its
        // type is no longer 0, so the request is not repeated.
        if (adapter.listener != null && last >= 0 && last == adapter.getItemCount() - 1 && adapter.getItemViewType(last) == 0) {
            adapter.listener.onLoadMore();
        }
    }
}
