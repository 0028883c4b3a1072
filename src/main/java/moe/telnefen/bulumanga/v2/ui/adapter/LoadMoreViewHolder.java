/*
 * Keeps no child views, because the loading row has nothing to bind.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The loading row at the end of a list while its next page is on its way.
 */
class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    LoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
