/*
 * The feed's more-categories link. It opens the category screen with a bare intent, started from
 * the adapter's context.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.ui.CategoryActivity;

class CategoryMoreClickListener implements View.OnClickListener {
    final EntryRecyclerAdapter adapter;

    CategoryMoreClickListener(EntryRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, CategoryActivity.class));
    }
}
