/*
 * Runs after the async save of the new source. It sets the activity's sourceName, then loads the
 * manga for that source through loadMangaCached with a new LoadMangaCallback.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

/**
 * Once the new source is saved, the reader loads the manga of that source and reads on from the
 * same chapter and page.
 */
class SourceChangeCallback implements AsyncOperationListener {
    final ReaderActivity activity;
    final String source;

    SourceChangeCallback(ReaderActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // Set before loading so that later reads of sourceName see the new source.
        activity.sourceName = source;
        activity.loadMangaCached(activity.mangaId, source, new LoadMangaCallback(activity), false);
    }
}
