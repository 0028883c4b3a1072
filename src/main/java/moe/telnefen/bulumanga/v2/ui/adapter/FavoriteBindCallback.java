package moe.telnefen.bulumanga.v2.ui.adapter;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v4.R;

/**
 * Handles the history query for one favourite and the holder it was bound to, as captured at bind
 * time.
 */
class FavoriteBindCallback implements a.a.a.a.f {
    final FavoriteRecyclerAdapter adapter;
    final Favorite favorite;
    final FavoriteViewHolder holder;

    FavoriteBindCallback(FavoriteRecyclerAdapter adapter, Favorite favorite, FavoriteViewHolder holder) {
        this.adapter = adapter;
        this.favorite = favorite;
        this.holder = holder;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        try {
            History history = (History) result.b();
            // With a history record, its latest chapter replaces the favourite's and the button
            // says resume; otherwise it says read.
            if (result.h() && history != null) {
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
