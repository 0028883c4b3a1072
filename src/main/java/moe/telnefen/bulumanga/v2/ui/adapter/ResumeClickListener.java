/*
 * Passes a tap on a favourite row's resume control to the adapter's listener. It sends the whole
 * row view, not the tapped view, so the screen can find the row; without a listener nothing
 * happens.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ResumeClickListener implements View.OnClickListener {
    final FavoriteRecyclerAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ResumeClickListener(FavoriteRecyclerAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onResumeClick(holder.itemView);
        }
    }
}
