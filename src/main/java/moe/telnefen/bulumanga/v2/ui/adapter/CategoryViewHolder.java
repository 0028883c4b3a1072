/*
 * Keeps the cover and title views of a category cell, looked up once when the holder is created.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

/**
 * A category cell; the whole cell takes the click.
 */
class CategoryViewHolder extends RecyclerView.ViewHolder {
    ImageView coverImage;
    TextView titleText;
    View container;

    CategoryViewHolder(View itemView) {
        super(itemView);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        // container is itemView itself rather than a child, so a listener set on it covers the
        // whole cell.
        container = itemView;
    }
}
