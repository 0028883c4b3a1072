/*
 * Taps pass the row view. Selection changes pass the Favorite whose isChecked has just changed.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * What the favourites list is told by its rows; a row is passed as its view.
 */
public interface FavoriteListener {
    void onItemClick(View itemView);

    void onResumeClick(View itemView);

    void onFavoriteSelected(Favorite favorite);

    void onFavoriteDeselected(Favorite favorite);
}
