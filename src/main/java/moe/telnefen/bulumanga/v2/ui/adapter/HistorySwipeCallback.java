/*
 * An ItemTouchHelper callback that passes drags and swipes to a DraggableAdapter. The two flags
 * are plain fields that the helper reads whenever a gesture could begin.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Hands a row dragged to a new place, or swiped away, to its adapter. Both are off until switched
 * on.
 */
public class HistorySwipeCallback extends ItemTouchHelper.Callback {
    final DraggableAdapter adapter;
    private boolean itemViewSwipeEnabled;
    private boolean longPressDragEnabled;

    public HistorySwipeCallback(DraggableAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        itemViewSwipeEnabled = enabled;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags are allowed in all four directions, so both lists and grids work, and swipes
        // toward start or end. The enable flags still gate both kinds of gesture.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The helper calls this for each slot passed, so a drag from 2 to 5 reports 2 to 3, 3 to
        // 4, then 4 to 5. Returning true tells the helper the adapter has made the move.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The row has already animated off screen, so the adapter has to remove the item, or a
        // blank gap stays.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
