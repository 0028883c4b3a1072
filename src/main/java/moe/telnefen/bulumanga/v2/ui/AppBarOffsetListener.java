/*
 * Turns the activity's pull-to-refresh on only at offset 0. Any collapse makes the offset
 * negative, for example -12 after the header has moved up twelve pixels, and that turns refreshing
 * off.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.AppBarLayout;

/**
 * A pull refreshes only while the header is fully open, so that it doesn't take the header's
 * own scrolling.
 */
class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final DetailActivity activity;

    AppBarOffsetListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        activity.refreshLayout.setEnabled(verticalOffset == 0);
    }
}
