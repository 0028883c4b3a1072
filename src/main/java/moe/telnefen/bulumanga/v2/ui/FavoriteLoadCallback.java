/*
 * Stores whatever the async favourite lookup returned on the reader's favorite field.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * Keeps the reader's favourite, or null when the manga is not one.
 */
class FavoriteLoadCallback implements AsyncOperationListener {
    final ReaderActivity activity;

    FavoriteLoadCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // Not gated on success; the cast throws for a result that is not a Favorite, while null
        // passes.
        activity.favorite = (Favorite) operation.getResult();
    }
}
