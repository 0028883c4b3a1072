/*
 * LoadMoreScrollListener calls onLoadMore when the list's last content row becomes visible.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * The screen of a paged manga list, asked for the next page.
 */
public interface MangaActionListener {
    void onLoadMore();
}
