/*
 * On the first finger down on an edit row's drag handle, hands the handle view to the adapter's
 * ViewClickListener, which must be set before any touch arrives.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on an edit row's drag handle: the screen starts dragging the row.
 */
class SequenceTouchListener implements View.OnTouchListener {
    final MixedMangaAdapter adapter;
    final EditMangaViewHolder holder;

    SequenceTouchListener(MixedMangaAdapter adapter, EditMangaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.listener.onViewClick(v);
        }
        // Returning false leaves the rest of the gesture to the handle's other handling.
        return false;
    }
}
