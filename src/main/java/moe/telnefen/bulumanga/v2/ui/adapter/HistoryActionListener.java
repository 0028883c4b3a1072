/*
 * Opening and resuming pass the row view. Selection changes pass the History whose isChecked has
 * just flipped.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * What the history list is told by its rows; a row is passed as its view.
 */
public interface HistoryActionListener {
    void openDetail(View itemView);

    void resumeReading(View itemView);

    void onHistorySelected(History history);

    void onHistoryDeselected(History history);
}
