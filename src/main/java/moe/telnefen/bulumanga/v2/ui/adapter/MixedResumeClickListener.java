/*
 * Passes the resume button's view, not the row, to onViewClick, so the screen can tell this from a
 * plain row tap by the view it receives.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An edit row's resume button: the screen reads on.
 */
class MixedResumeClickListener implements View.OnClickListener {
    final MixedMangaAdapter adapter;
    final RecyclerView.ViewHolder holder;

    MixedResumeClickListener(MixedMangaAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onViewClick(v);
    }
}
