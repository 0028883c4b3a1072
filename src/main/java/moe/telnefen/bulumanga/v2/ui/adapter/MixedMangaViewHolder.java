/*
 * Caches the cover, title, author and status views of a plain manga row, found once by id;
 * MixedMangaAdapter fills them and sets the row's click listener on each bind.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class MixedMangaViewHolder extends RecyclerView.ViewHolder {
    ImageView cover;
    TextView title, author, status;

    public MixedMangaViewHolder(View itemView) {
        super(itemView);
        cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        author = (TextView) itemView.findViewById(R.id.tv_author);
        status = (TextView) itemView.findViewById(R.id.tv_status);
    }
}
