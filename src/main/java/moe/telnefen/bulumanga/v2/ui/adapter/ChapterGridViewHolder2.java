/*
 * Holds the chapter button, bookmark icon and checkbox of one chapter grid cell, looked up once
 * for each inflated view.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;
import moe.telnefen.bulumanga.v4.R;

/**
 * ViewHolder for items of {@link ChapterGridAdapter2}
 */
class ChapterGridViewHolder2 extends RecyclerView.ViewHolder {

    ChapterGridButton gridButton;
    CheckBox checkBox;
    ImageView bookmarkIcon;

    public ChapterGridViewHolder2(View itemView) {
        super(itemView);

        gridButton = (ChapterGridButton) itemView.findViewById(R.id.btn_chapter_grid);
        bookmarkIcon = (ImageView) itemView.findViewById(R.id.iv_chapter_bookmark);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        // Hidden by default; ChapterGridAdapter2 shows it only in select mode.
        checkBox.setVisibility(View.GONE);

    }

}
