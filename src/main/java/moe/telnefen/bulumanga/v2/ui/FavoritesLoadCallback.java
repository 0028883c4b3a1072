/*
 * Hands the async favourites query's list to the main favourites fragment when the query
 * succeeded; a failed query changes nothing on screen.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

class FavoritesLoadCallback implements AsyncOperationListener {
    final MainFavoriteFragment fragment;

    FavoritesLoadCallback(MainFavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        if (operation.isCompletedSucessfully()) {
            // The result is cast unchecked, hence the warning suppression.
            fragment.showFavorites((List<Favorite>) operation.getResult());
        }
    }
}
