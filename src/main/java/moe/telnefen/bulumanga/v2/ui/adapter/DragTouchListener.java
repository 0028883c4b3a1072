/*
 * Never starts a drag. onTouch returns false for every event, so the framework keeps dispatching
 * the touch as if no listener were set.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * The history rows are not reordered: the handle leaves the touch to the row.
 */
class DragTouchListener implements View.OnTouchListener {
    final HistoryAdapter adapter;
    final HistoryViewHolder holder;

    DragTouchListener(HistoryAdapter adapter, HistoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
