/*
 * Handles a tap on a favourite row. Without a listener it does nothing. Outside edit mode it opens
 * the row. In edit mode it flips the favourite's isChecked, updates the row, and then tells the
 * listener.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * In edit mode a tap ticks or unticks the favourite; otherwise it opens it.
 */
class FavoriteItemClickListener implements View.OnClickListener {
    final FavoriteRecyclerAdapter adapter;
    final Favorite favorite;
    final FavoriteViewHolder favoriteHolder;
    /**
     * holder is the row as the RecyclerView sees it. Its itemView, not the tapped view v, is what
     * goes to onItemClick.
     */
    final RecyclerView.ViewHolder holder;

    FavoriteItemClickListener(FavoriteRecyclerAdapter adapter, Favorite favorite, FavoriteViewHolder favoriteHolder, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.favorite = favorite;
        this.favoriteHolder = favoriteHolder;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener == null) {
            return;
        }
        if (!adapter.editMode) {
            adapter.listener.onItemClick(holder.itemView);
            return;
        }
        favorite.isChecked = !favorite.isChecked;
        favoriteHolder.checkBox.setChecked(favorite.isChecked);
        // Only view mode 3 shows the cover film over checked covers, and only when the layout has
        // one. Other modes show the state through the check box alone.
        if (favoriteHolder.coverFilm != null && adapter.viewMode == 3) {
            favoriteHolder.coverFilm.setVisibility(favorite.isChecked ? View.VISIBLE : View.GONE);
        }
        if (favorite.isChecked) {
            adapter.listener.onFavoriteSelected(favorite);
        } else {
            adapter.listener.onFavoriteDeselected(favorite);
        }
    }
}
