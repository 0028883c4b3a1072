package moe.telnefen.bulumanga.v2.ui.adapter;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v4.R;

/**
 * Handles the history query for one favourite and the holder it was bound to, as captured at bind
 * time; the holder is left alone once it is bound to another favourite.
 */
class FavoriteBindCallback implements de.greenrobot.dao.async.AsyncOperationListener {
    final FavoriteRecyclerAdapter adapter;
    final Favorite favorite;
    final FavoriteViewHolder holder;

    FavoriteBindCallback(FavoriteRecyclerAdapter adapter, Favorite favorite, FavoriteViewHolder holder) {
        this.adapter = adapter;
        this.favorite = favorite;
        this.holder = holder;
        // The holder's tag names the favourite it was bound to last.
        holder.itemView.setTag(favorite);
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation result) {
        try {
            // The holder was bound to another favourite before this answer came: that one's own
            // query fills the row.
            if (holder.itemView.getTag() != favorite) {
                return;
            }
            History history = (History) result.getResult();
            // With a history record, its latest chapter replaces the favourite's and the button
            // says resume; otherwise it says read.
            if (result.isCompletedSucessfully() && history != null) {
                favorite.setLatestChapter(history.getLatestChapter());
                holder.statusText.setText(String.format(adapter.context.getString(R.string.detail_update_tv), favorite.getLatestChapter()));
                holder.resumeButton.setText(R.string.manga_list_resume);
            } else {
                holder.resumeButton.setText(R.string.manga_list_read);
            }
        } catch (Exception ignored) {
        }
    }
}
