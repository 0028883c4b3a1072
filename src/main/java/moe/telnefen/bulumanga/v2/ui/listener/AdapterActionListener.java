/*
 * Callbacks a search list adapter sends to its screen; onMangaClick names the adapter too, so one
 * screen can serve several lists.
 */
package moe.telnefen.bulumanga.v2.ui.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * What a search list's adapter asks its screen to do.
 */
public interface AdapterActionListener {
    void onLoadMore();

    void onTextClick(View view);

    void onMangaClick(int itemIndex, RecyclerView.Adapter<?> adapter);
}
