package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * A plain row's tap: the screen opens the manga.
 */
class MixedItemClickListener implements View.OnClickListener {
    /**
     * Passes the tapped view to the same onViewClick that the adapter's other row listeners use,
     * so the view is what tells these calls apart.
     */
    final MixedMangaAdapter adapter;
    final Manga manga;

    MixedItemClickListener(MixedMangaAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onViewClick(v);
    }
}
