/*
 * Keeps a link to its SearchResultAdapter but no child views. RankingAdapter also uses it for its
 * three-cell rows and reaches the cells through itemView.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that the adapter fills itself, such as the space above the search results.
 */
class PaddingViewHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter adapter;

    PaddingViewHolder(SearchResultAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
