/*
 * Passes every clicked view unchanged to ReaderActivity.handleClick; the listener itself does not
 * look at which view was clicked.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

/**
 * The reader's bottom controls: source, mode, orientation, brightness and the chapter buttons.
 */
class ReadingModeClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReadingModeClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v);
    }
}
