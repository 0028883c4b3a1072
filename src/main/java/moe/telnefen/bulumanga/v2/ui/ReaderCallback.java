/*
 * Implemented by the activity that hosts the reading fragments; ReaderFragment casts its context
 * to this type in onAttach.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * What the reading fragments tell their reader, and ask of it. Page ids are 1-based.
 */
public interface ReaderCallback {

    void onPageLoadStarted();

    void onPageLoadFinished();

    Manga getManga();

    /**
     * pageCount is the number of pages in the chapter, and pageId is the page shown.
     */
    void onChapterChanged(int chapterId, int pageCount, int pageId);

    void onProgressSaved(String source, int mangaId, int chapterId, int pageId);

    boolean isLoading();

    void setLoading(boolean value);

    void addFavorite();

    boolean hasFavorite();

    boolean isLandscape();
}
