/*
 * Starts the manga list screen for one category. It passes the title and link, list type 3, the
 * category itself, and the adapter's whole category list.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity;

/**
 * A category opens its manga list, which may be sorted when it is one of the categories shown.
 */
class CategoryClickListener implements View.OnClickListener {
    final CategoryRecyclerAdapter adapter;
    final Category category;

    CategoryClickListener(CategoryRecyclerAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, FetchMangaListActivity.class);
        intent.putExtra("title", category.getTitle());
        intent.putExtra("href", category.getHref());
        // Type 3 marks a category list here, while RankMoreClickListener opens the same screen
        // with type 0.
        intent.putExtra("type", 3);
        intent.putExtra("category", category);
        // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type,
        // whatever list type the adapter holds.
        intent.putParcelableArrayListExtra("categories", new ArrayList<>(adapter.categories));
        adapter.context.startActivity(intent);
    }
}
