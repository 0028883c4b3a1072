/*
 * Copies the select-all box's state into every history's isChecked. selectedHistories is rebuilt
 * from empty, so it never holds duplicates, and then the list and the selection UI are refreshed.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * The select-all box of the history list: ticked selects every history, unticked none.
 */
class SelectAllClickListener implements View.OnClickListener {
    final HistoryListFragment fragment;

    SelectAllClickListener(HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedHistories.clear();
        for (History history : fragment.histories) {
            // The state comes from the fragment's cbSelect, not from the clicked view.
            history.isChecked = fragment.cbSelect.isChecked();
            if (history.isChecked) {
                fragment.selectedHistories.add(history);
            }
        }
        fragment.historyAdapter.notifyDataSetChanged();
        fragment.updateSelectionUi();
    }
}
