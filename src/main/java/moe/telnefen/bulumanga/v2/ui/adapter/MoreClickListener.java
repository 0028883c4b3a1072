/*
 * Passes the more button's view to onViewClick, the adapter's single callback for every row
 * control, so the screen acts by which view it gets.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * The download row's more button: the screen opens the manga's chapters to delete.
 */
class MoreClickListener implements View.OnClickListener {
    final MixedMangaAdapter adapter;
    final Manga manga;

    MoreClickListener(MixedMangaAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onViewClick(v);
    }
}
