/*
 * One callback for any clicked view; only the view is passed.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

/**
 * Told of a click on a row, or on a view in it; the screen finds the row from the view.
 */
public interface ViewClickListener {
    void onViewClick(View view);
}
