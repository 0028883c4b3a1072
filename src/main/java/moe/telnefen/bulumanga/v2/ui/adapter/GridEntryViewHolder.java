/*
 * Holds the header views and nested RecyclerView of a grid entry row; the adapter sets the nested
 * layout manager and adapter again on every bind.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

class GridEntryViewHolder extends RecyclerView.ViewHolder {
    View titleLayout;
    View moreView;
    TextView titleText;
    RecyclerView gridView;

    public GridEntryViewHolder(View view) {
        super(view);
        titleLayout = view.findViewById(R.id.fl_title);
        moreView = view.findViewById(R.id.more);
        titleText = (TextView) view.findViewById(R.id.title);
        gridView = (RecyclerView) view.findViewById(R.id.grid_view);
    }
}
