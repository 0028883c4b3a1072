/*
 * Holds the card views that EntryAdapter fills: the title area, the cover image whose height the
 * adapter sets, and the title and update texts.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

/**
 * {@link EntryAdapter} 用 View Holder
 */
public class EntryViewHolder extends RecyclerView.ViewHolder {


    final EntryAdapter adapter;

    View titleLayout;

    ImageView coverImage;

    TextView titleText;

    TextView updateText;

    public EntryViewHolder(EntryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The title area is looked up as a plain View because the adapter only toggles its
        // visibility.
        this.titleLayout = itemView.findViewById(R.id.ll_item_title);
        this.coverImage = (ImageView) itemView.findViewById(R.id.item_cover);
        this.titleText = (TextView) itemView.findViewById(R.id.item_title);
        this.updateText = (TextView) itemView.findViewById(R.id.item_update);
    }
}
