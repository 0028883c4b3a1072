/*
 * Bound per cell to its chapter, button and holder. Outside select mode it hands the chapter to
 * the listener. In select mode the chapter's own hasSelected flag is the state, and the button and
 * check box only mirror it.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;

/**
 * A downloaded chapter's cell: in select mode it toggles the chapter's selection, else it opens it.
 */
class ChapterClickListener2 implements View.OnClickListener {
    final ChapterGridAdapter2 adapter;
    final Chapter chapter;
    final ChapterGridButton gridButton;
    final ChapterGridViewHolder2 holder;

    ChapterClickListener2(ChapterGridAdapter2 adapter, Chapter chapter, ChapterGridButton gridButton, ChapterGridViewHolder2 holder) {
        this.adapter = adapter;
        this.chapter = chapter;
        this.gridButton = gridButton;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.selectMode) {
            adapter.listener.onChapterClick(chapter);
            return;
        }
        // Flipped first, so the button, the check box and the listener all see the new value. For
        // example, true becomes false and the listener then gets onChapterUnselected.
        chapter.hasSelected = !chapter.hasSelected;
        gridButton.setSelected(chapter.hasSelected);
        holder.checkBox.setChecked(chapter.hasSelected);
        if (chapter.hasSelected) {
            adapter.listener.onChapterSelected(chapter);
        } else {
            adapter.listener.onChapterUnselected(chapter);
        }
    }
}
