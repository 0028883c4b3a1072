/*
 * A click finishes the search activity, which returns the user to whichever screen started it.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

/**
 * Cancel closes the search.
 */
class CancelClickListener implements View.OnClickListener {
    final SearchActivity activity;

    CancelClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
