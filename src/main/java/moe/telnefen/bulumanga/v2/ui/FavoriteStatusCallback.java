/*
 * Receives the result of an asynchronous favourite lookup for DetailActivity. It stores the found
 * record on the activity and shows the pressed or normal favourite icon. A failed operation
 * changes nothing, and isFavorite is only ever set to true here.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.MenuItem;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v4.R;

class FavoriteStatusCallback implements AsyncOperationListener {
    final DetailActivity activity;
    final MenuItem menuItem;

    FavoriteStatusCallback(DetailActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        boolean success = operation.isCompletedSucessfully();
        // Exceptions, such as a result that is not a Favorite, are swallowed and leave the icon as
        // it was.
        try {
            if (success) {
                    activity.favoriteRecord = (Favorite) operation.getResult();
                if (activity.favoriteRecord != null) {
                    activity.isFavorite = true;
                    menuItem.setIcon(R.drawable.ic_favourite_press);
                } else {
                    menuItem.setIcon(R.drawable.ic_favourite_nor);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
