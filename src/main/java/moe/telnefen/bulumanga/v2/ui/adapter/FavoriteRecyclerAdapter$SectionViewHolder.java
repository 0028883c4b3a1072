/*
 * Section-header row of the favourites list. ButterKnife.bind fills tvSection through the matching
 * ViewBinder, and the adapter then writes the header's name into it.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v4.R;

class FavoriteRecyclerAdapter$SectionViewHolder extends RecyclerView.ViewHolder {
    final FavoriteRecyclerAdapter adapter;
    @Bind(R.id.tv_section)
    TextView tvSection;

    FavoriteRecyclerAdapter$SectionViewHolder(FavoriteRecyclerAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        ButterKnife.bind(this, view);
    }
}
