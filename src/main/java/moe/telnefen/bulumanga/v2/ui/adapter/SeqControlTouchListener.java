/*
 * onTouch returns false for every event without reading it. The handle therefore consumes nothing,
 * and each touch goes on as if no listener were set.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * The drag handle leaves the touch to the row, whose long press starts the drag.
 */
class SeqControlTouchListener implements View.OnTouchListener {
    final FavoriteRecyclerAdapter adapter;
    final FavoriteViewHolder holder;

    SeqControlTouchListener(FavoriteRecyclerAdapter adapter, FavoriteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
