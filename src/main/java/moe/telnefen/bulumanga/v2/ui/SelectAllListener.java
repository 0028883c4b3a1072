/*
 * Rebuilds the fragment's selectedFavorites from the clicked checkbox, skipping header rows. The
 * list is then handed to the adapter, and both the list and the delete button are refreshed.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.CheckBox;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * The select-all box: ticked selects every favourite (not the section headers), unticked none.
 */
class SelectAllListener implements View.OnClickListener {
    final FavoriteListFragment fragment;

    SelectAllListener(FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Cleared first, so unticking leaves an empty selection and ticking never adds duplicates.
        fragment.selectedFavorites.clear();
        if (((CheckBox) v).isChecked()) {
            for (Favorite favorite : fragment.favorites) {
                if (!favorite.isHeader()) {
                    fragment.selectedFavorites.add(favorite);
                }
            }
        }
        fragment.adapter.setCheckedItems(fragment.selectedFavorites);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateDeleteButton();
    }
}
