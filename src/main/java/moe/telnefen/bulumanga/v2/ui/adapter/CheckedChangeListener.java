/*
 * Keeps the adapter's checkedMangas in step with one row's check box, then lets the screen react
 * by passing the box to onViewClick.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.widget.CompoundButton;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * An edit row's check box: the adapter keeps its manga's state, and the screen reads it.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MixedMangaAdapter adapter;
    final Manga manga;

    CheckedChangeListener(MixedMangaAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Removing before adding means a manga appears at most once, even if the box reports
        // checked twice in a row.
        adapter.checkedMangas.remove(manga);
        if (isChecked) {
            adapter.checkedMangas.add(manga);
        }
        adapter.listener.onViewClick(buttonView);
    }
}
