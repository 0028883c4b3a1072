/*
 * Opens the manga list screen from the feed with only the type extra set, to 0. No title, link or
 * category is passed, unlike a category list.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity;

/**
 * The rank shortcut: the manga list in ranking order (list type 0).
 */
class RankMoreClickListener implements View.OnClickListener {
    final EntryRecyclerAdapter adapter;

    RankMoreClickListener(EntryRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, FetchMangaListActivity.class).putExtra("type", 0));
    }
}
