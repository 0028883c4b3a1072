/*
 * Holds the views of a download row, each found once by id, and passes a tap on the whole row to
 * the ViewClickListener given at construction. MixedMangaAdapter fills these views on each bind
 * and sets the more button's listener itself.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ViewClickListener listener;

    ImageView cover, moreButton;
    TextView title, author, status;

    public DownloadViewHolder(View itemView, ViewClickListener listener) {
        super(itemView);
        this.listener = listener;
        moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
        cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        author = (TextView) itemView.findViewById(R.id.tv_author);
        status = (TextView) itemView.findViewById(R.id.tv_status);
        // Only the row view gets this handler, so onClick always receives itemView.
        itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        listener.onViewClick(v);
    }
}
