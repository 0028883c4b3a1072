/*
 * Decides what a row tap does by reading the adapter's editMode at the moment of the tap.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

/**
 * An edit row's tap: in edit mode it checks or unchecks the row, else the screen opens the manga.
 */
class EditItemClickListener implements View.OnClickListener {
    final MixedMangaAdapter adapter;
    final EditMangaViewHolder holder;

    EditItemClickListener(MixedMangaAdapter adapter, EditMangaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.editMode) {
            // toggle fires the check box's change listener, which updates checkedMangas and tells
            // the screen, so this branch makes no listener call of its own.
            holder.checkBox.toggle();
        } else {
            adapter.listener.onViewClick(v);
        }
    }
}
