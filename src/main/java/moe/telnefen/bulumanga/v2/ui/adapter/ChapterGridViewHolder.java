/*
 * Holds the two views of one chapter cell, the custom grid button and the selection checkbox,
 * found once by id so each bind reuses them. It keeps its adapter reference alongside.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;
import moe.telnefen.bulumanga.v4.R;

class ChapterGridViewHolder extends RecyclerView.ViewHolder {
    final ChapterGridAdapter adapter;
    public ChapterGridButton gridButton;
    public CheckBox checkBox;

    public ChapterGridViewHolder(ChapterGridAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.gridButton = (ChapterGridButton) itemView.findViewById(R.id.btn_chapter_grid);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }
}
