/*
 * Receives a chapter's pages for the reader fragment. On success it passes the pages and the
 * starting page to showPages, provided the fragment is still attached. On failure it clears the
 * fragment's loading flag and shows a toast.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.widget.Toast;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v4.R;
import retrofit2.Call;

/**
 * A chapter's pages from the server, shown from the page asked for.
 */
class ChapterPagesCallback extends ApiCallback<List<Page>> {
    final ReaderFragment fragment;
    final Chapter chapter;
    final int pageId;

    ChapterPagesCallback(ReaderFragment fragment, Chapter chapter, int pageId) {
        // The context is taken when the callback is built, so the toast can still be shown after
        // the fragment has been detached.
        super(fragment.getContext());
        this.fragment = fragment;
        this.chapter = chapter;
        this.pageId = pageId;
    }

    @Override
    public void onSuccess(List<Page> pages) {
        // If the fragment was removed while the request was running, the answer is dropped.
        if (fragment.isAdded()) {
            fragment.showPages(chapter, pages, pageId);
        }
    }

    @Override
    public void onFailure(Call<List<Page>> call, Throwable t) {
        fragment.loading = false;
        Toast.makeText(context, R.string.loading_failure, Toast.LENGTH_SHORT).show();
    }
}
