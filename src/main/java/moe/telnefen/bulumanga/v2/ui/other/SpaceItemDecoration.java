/*
 * Converts the dp value to pixels once and gives every item the same bottom offset and no other.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.util.DensityUtil;

/**
 * A gap of the given dp under each row of a vertical list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(Context context, int dp) {
        space = DensityUtil.dpToPx(context, dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets the gap too, and nothing sits above the first.
        outRect.bottom = space;
    }
}
