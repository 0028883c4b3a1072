/*
 * Bound to one history row. It ignores taps until a listener is set, then chooses between opening
 * and toggling by the adapter's editMode at tap time.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * In edit mode a tap ticks or unticks the history; otherwise it opens the manga.
 */
class HistoryClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final History history;
    final HistoryViewHolder holder;

    HistoryClickListener(HistoryAdapter adapter, History history, HistoryViewHolder holder) {
        this.adapter = adapter;
        this.history = history;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener == null) {
            return;
        }
        if (!adapter.editMode) {
            adapter.listener.openDetail(holder.itemView);
            return;
        }
        // The flag is kept on the History and then copied to the check box, so the data and the
        // view agree. For example, true turns to false and onHistoryDeselected follows.
        history.isChecked = !history.isChecked;
        holder.checkBox.setChecked(history.isChecked);
        if (history.isChecked) {
            adapter.listener.onHistorySelected(history);
        } else {
            adapter.listener.onHistoryDeselected(history);
        }
    }
}
