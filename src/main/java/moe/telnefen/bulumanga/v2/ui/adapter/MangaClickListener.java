/*
 * Built per row with its manga. A tap starts DetailActivity from the adapter's context, passing
 * the manga's id under "mangaId" as the only extra.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.DetailActivity;

/**
 * A row opens its manga's detail.
 */
class MangaClickListener implements View.OnClickListener {
    final MangaListAdapter adapter;
    final Manga manga;

    MangaClickListener(MangaListAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, DetailActivity.class);
        intent.putExtra("mangaId", manga.getMangaId());
        adapter.context.startActivity(intent);
    }
}
