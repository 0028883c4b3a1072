/*
 * Holds the views of a single-item home row: a header with title and more link, and one wide image
 * with its title and update line. The lookups run once here, so binding does no view searches.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class EntryItemViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    TextView itemTitleText;
    TextView itemUpdateText;
    View moreView;
    /**
     * titleLayout and itemLayout are the containers the adapter hides whole when the entry or item
     * title is empty.
     */
    View titleLayout;
    View itemLayout;
    ImageView itemImage;
    public EntryItemViewHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.title);
        itemTitleText = (TextView) view.findViewById(R.id.item_title);
        itemUpdateText = (TextView) view.findViewById(R.id.item_update);
        moreView = view.findViewById(R.id.more);
        titleLayout = view.findViewById(R.id.fl_title);
        itemLayout = view.findViewById(R.id.ll_item_title);
        itemImage = (ImageView) view.findViewById(R.id.item_img);
    }
}
