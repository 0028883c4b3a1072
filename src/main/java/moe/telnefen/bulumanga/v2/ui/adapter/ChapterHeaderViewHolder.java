/*
 * Holds the header row's views: the chapter count text, the order button that OrderToggleListener
 * updates, and the title block of layout, title and hide text. ChapterGridAdapter fills that title
 * block only when its header action is on. Each view is found once by id when the row is inflated.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class ChapterHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView countText;
    public ImageButton orderButton;

    public FrameLayout titleLayout;
    public TextView hideText;
    public TextView titleText;

    public ChapterHeaderViewHolder(View itemView) {
        super(itemView);
        this.countText = (TextView) itemView.findViewById(R.id.tv_count);
        this.orderButton = (ImageButton) itemView.findViewById(R.id.btn_seq);

        this.titleLayout = (FrameLayout) itemView.findViewById(R.id.fl_title);
        this.hideText = (TextView) itemView.findViewById(R.id.tv_hide);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
