/*
 * Fixes the orientation to VERTICAL; the drawing and the drawable come from the support library's
 * DividerItemDecoration.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The theme's list divider under each row of a vertical list.
 */
public class LineDividerDecoration extends DividerItemDecoration {
    public LineDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
