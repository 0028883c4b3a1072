/*
 * Every method except onOrderChanged takes the chapter concerned, while onOrderChanged carries no
 * data.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

/**
 * What the chapter grid reports to its owner: a chapter opened, long-pressed or chosen for
 * download, the order toggled, and chapters selected or deselected in select mode.
 */
public interface ChapterActionListener {

    void onChapterClick(Chapter chapter);

    void onChapterLongClick(Chapter chapter);

    void onChapterDownload(Chapter chapter);

    void onOrderChanged();

    /**
     * selectChapter and deselectChapter report each single toggle, so the owner can keep its own
     * set of chosen chapters.
     */
    void selectChapter(Chapter chapter);

    void deselectChapter(Chapter chapter);
}
