package moe.telnefen.bulumanga.v2.db.bean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens the screen a featured section or item refers to. The screens are named rather than
 * imported, so that the beans build before the screens do.
 */
class RefClickListener implements View.OnClickListener {
    private static final String SCREENS = "moe.telnefen.bulumanga.v2.ui.";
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
        Intent intent = new Intent();
        switch (refType) {
            case RefType.MANGA:
                intent.setClassName(context, SCREENS + "DetailActivity");
                intent.putExtra("mangaId", Integer.parseInt(href));
                break;
            case RefType.LIST:
                // without a type the list screen loads href as a category list
                intent.setClassName(context, SCREENS + "FetchMangaListActivity");
                intent.putExtra("title", title);
                intent.putExtra("href", href);
                break;
            case RefType.CATEGORY:
                intent.setClassName(context, SCREENS + "CategoryActivity");
                break;
            case RefType.WEB:
                intent.setClassName(context, SCREENS + "WebViewActivity");
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
}
