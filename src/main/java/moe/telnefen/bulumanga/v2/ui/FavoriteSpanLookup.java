/*
 * Gives GridLayoutManager each position's span: a header spans all columns of the fragment's
 * layout manager, any other item one.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.GridLayoutManager;

/**
 * A section header row takes the whole width of the grid; a favourite takes one column.
 */
class FavoriteSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final FavoriteListFragment fragment;

    FavoriteSpanLookup(FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // position indexes fragment.favorites, so that list must match the adapter's items.
        return fragment.favorites.get(position).isHeader() ? fragment.layoutManager.getSpanCount() : 1;
    }
}
