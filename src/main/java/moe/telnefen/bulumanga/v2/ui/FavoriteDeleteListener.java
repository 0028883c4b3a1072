/*
 * Deletes the favorites selected in a FavoriteListFragment: removes them from the database and the
 * shown list, clears the selection and redraws. On Jelly Bean and later it then performs a click
 * on the activity's favourite edit view.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Build;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v4.R;

class FavoriteDeleteListener implements View.OnClickListener {
    final FavoriteListFragment fragment;

    FavoriteDeleteListener(FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MangaDatabase.getInstance().deleteFavorites(fragment.selectedFavorites);
        fragment.favorites.removeAll(fragment.selectedFavorites);
        fragment.selectedFavorites.clear();
        fragment.updateDeleteButton();
        fragment.adapter.notifyDataSetChanged();
        fragment.cbSelect.setChecked(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Any exception, such as a null activity or a missing view, is swallowed, and the
            // deletion still stands.
            try {
                fragment.getActivity().findViewById(R.id.ll_favourite_edit).callOnClick();
            }catch (Exception ignored){
            }
        }
    }
}
