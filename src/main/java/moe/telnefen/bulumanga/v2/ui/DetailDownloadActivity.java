package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * Chapter choice for downloads: the manga's chapter grid in select mode. Opened with the same
 * extras from the detail screen, the reader and the update notification.
 */
public class DetailDownloadActivity extends BaseActivity {

    public static void start(Context context, Manga manga, String source) {
        Intent intent = new Intent(context, DetailDownloadActivity.class);
        intent.putExtra("mangaId", manga.getMangaId());
        intent.putExtra("source", source);
        context.startActivity(intent);
    }
}
