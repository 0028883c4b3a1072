/*
 * Does the same for history rows: a tap calls the HistoryAdapter listener's resumeReading with the
 * row's itemView, or does nothing when no listener is set.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ResumeClickListener2 implements View.OnClickListener {
    final HistoryAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ResumeClickListener2(HistoryAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.resumeReading(holder.itemView);
        }
    }
}
