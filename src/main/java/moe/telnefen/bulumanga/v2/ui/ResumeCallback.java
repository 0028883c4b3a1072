/*
 * Runs when the async history lookup for a favourite finishes; the operation's result is either a
 * History or null. An intent is built for either case and started from the fragment's context.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * Opens the reader at the chapter and page last read; a favourite never read opens its detail
 * screen, where reading starts.
 */
class ResumeCallback implements AsyncOperationListener {
    final FavoriteListFragment fragment;
    final Favorite favorite;

    ResumeCallback(FavoriteListFragment fragment, Favorite favorite) {
        this.fragment = fragment;
        this.favorite = favorite;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        History history = (History) operation.getResult();
        Intent intent;
        // With no history there is no chapter to resume, so only the manga id goes to the detail
        // screen.
        if (history == null) {
            intent = new Intent(fragment.context, DetailActivity.class);
            intent.putExtra("mangaId", favorite.getMangaId());
        } else {
            Chapter chapter = new Chapter();
            chapter.setMangaId(history.getMangaId());
            chapter.setChapterId(history.getCurrentChapter());
            // The extras carry the manga and chapter ids, the page number and the source read
            // last.
            intent = new Intent(fragment.context, ReaderActivity.class);
            intent.putExtra("chapter", chapter);
            intent.putExtra("pageId", history.getCurrentPageNum());
            intent.putExtra("source", history.getSource());
        }
        fragment.context.startActivity(intent);
    }
}
