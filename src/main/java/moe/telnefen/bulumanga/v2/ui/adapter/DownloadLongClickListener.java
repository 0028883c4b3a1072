/*
 * Reports any long press on a download row to the screen and returns true, which consumes the
 * press so that no ordinary click follows it.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

/**
 * A long press on a row asks the screen for its edit mode.
 */
class DownloadLongClickListener implements View.OnLongClickListener {
    final DownloadAdapter adapter;

    DownloadLongClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.onItemLongClick();
        return true;
    }
}
