/*
 * Holds the count text of the grid's header row, which ChapterGridAdapter2 fills with the number
 * of chapters.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

/**
 * Binds to item_header_downloaded_chapter
 */

class ChapterHeaderViewHolder2 extends RecyclerView.ViewHolder {

    public TextView countText;

    public ChapterHeaderViewHolder2(View headerView) {
        super(headerView);

        countText = (TextView) headerView.findViewById(R.id.tv_count);

    }
}
