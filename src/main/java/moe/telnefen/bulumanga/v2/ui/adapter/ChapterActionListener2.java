/*
 * Callbacks from the downloaded-chapter grid to its owner. Each one names a single chapter, so
 * selections arrive one at a time.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

/**
 * What the grid of downloaded chapters reports: a chapter opened, or selected or unselected in
 * select mode.
 */
public interface ChapterActionListener2 {
    void onChapterClick(Chapter chapter);

    void onChapterSelected(Chapter chapter);

    void onChapterUnselected(Chapter chapter);
}
