/*
 * Deletes the history entries selected in a HistoryListFragment when its delete control is
 * clicked. It removes them from the database and from the fragment's in-memory list, then resets
 * the selection UI.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Build;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

class DeleteClickListener implements View.OnClickListener {
    final HistoryListFragment historyFragment;

    DeleteClickListener(HistoryListFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("HistoryListFragment", historyFragment.selectedHistories.size() + "");
        MangaDatabase.getInstance().deleteHistories(historyFragment.selectedHistories);
        // Must run before the clear below, because that clear empties the very list used here to
        // pick what to remove.
        historyFragment.histories.removeAll(historyFragment.selectedHistories);
        historyFragment.selectedHistories.clear();
        historyFragment.updateSelectionUi();
        historyFragment.historyAdapter.notifyDataSetChanged();
        historyFragment.cbSelect.setChecked(false);
        // The edit action is clicked only on Jelly Bean and later. Any exception from the lookup
        // or click, such as a missing view, is swallowed, so the deletion above stands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                historyFragment.getActivity().findViewById(R.id.action_edit).callOnClick();
            } catch (Exception e) {
            }
        }
    }
}
