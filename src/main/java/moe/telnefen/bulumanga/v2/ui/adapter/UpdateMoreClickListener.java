/*
 * Opens FetchMangaListActivity with the extra "type" set to 1, started from the entry adapter's
 * context, whatever view was tapped.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity;

/**
 * The update shortcut: the manga list latest first (list type 1).
 */
class UpdateMoreClickListener implements View.OnClickListener {
    final EntryRecyclerAdapter adapter;

    UpdateMoreClickListener(EntryRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be able to start an activity.
        adapter.context.startActivity(new Intent(adapter.context, FetchMangaListActivity.class).putExtra("type", 1));
    }
}
