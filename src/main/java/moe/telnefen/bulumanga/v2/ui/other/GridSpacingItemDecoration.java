/*
 * Works out each cell's left and right offsets from its span index, its span size and the grid's
 * span count, plus a bottom gap, all from one spacing measured once.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.util.DensityUtil;

/**
 * Equal 12dp gaps between the cells of a grid and at its edges, so a row of n cells leaves
 * (n + 1) * 12dp; a cell spanning the row (a header) keeps the edge gaps.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(Context context) {
        spacing = DensityUtil.dpToPx(context, 12);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int column = 0;
        int spanSize = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = params.getSpanIndex();
            spanSize = params.getSpanSize();
        }
        // Both formulas use the same quotient, (column + spanSize) * spacing / spanCount, so a
        // cell's right offset and the next cell's left offset always sum to spacing even after
        // integer truncation. With spacing 32 and 3 spans the offsets are 32/10, 22/21 and 11/32.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + spanSize) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
