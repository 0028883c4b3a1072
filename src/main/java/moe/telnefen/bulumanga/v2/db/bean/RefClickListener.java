/*
 * Turns a featured entry's refType and href into an Intent when its view is clicked, and starts
 * that Intent from the stored context. Only the manga and list kinds pass data on; the category
 * and web kinds open their screens with no extras.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.ui.CategoryActivity;
import moe.telnefen.bulumanga.v2.ui.DetailActivity;
import moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity;
import moe.telnefen.bulumanga.v2.ui.WebViewActivity;

/**
 * Opens the screen a featured section or item refers to.
 */
class RefClickListener implements View.OnClickListener {
    final Context context;
    final String title;
    final String refType;
    final String href;

    RefClickListener(Context context, String title, String refType, String href) {
        this.context = context;
        this.title = title;
        this.refType = refType;
        this.href = href;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A null refType throws NullPointerException here, as any switch on a String does.
        switch (refType) {
            case RefType.MANGA:
                intent = new Intent(context, DetailActivity.class);
                // href must be a decimal int such as "42"; anything else throws
                // NumberFormatException and no screen opens.
                intent.putExtra("mangaId", Integer.parseInt(href));
                break;
            case RefType.LIST:
                // without a type the list screen loads href as a category list
                intent = new Intent(context, FetchMangaListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("href", href);
                break;
            case RefType.CATEGORY:
                intent = new Intent(context, CategoryActivity.class);
                break;
            case RefType.WEB:
                intent = new Intent(context, WebViewActivity.class);
                break;
            // An unknown kind is ignored, so nothing is started.
            default:
                return;
        }
        context.startActivity(intent);
    }
}
