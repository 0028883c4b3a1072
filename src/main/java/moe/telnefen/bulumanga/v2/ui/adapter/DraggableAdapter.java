/*
 * Positions are adapter positions, as the touch helper callback reports them.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * An adapter whose rows can be dragged to a new position or swiped away.
 */
public interface DraggableAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
