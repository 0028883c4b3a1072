/*
 * Maps a touched side-bar letter to its header row through the adapter, then scrolls that row to
 * the top with zero offset.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.view.SideBar;

/**
 * A letter touched on the A-Z side bar brings its section header to the top of the list.
 */
class SideBarListener implements SideBar.OnLetterChangedListener {
    final FavoriteListFragment fragment;

    SideBarListener(FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLetterChanged(String letter) {
        // Only the first character counts. A letter with no header gives a negative position, and
        // the list stays where it is.
        int position = fragment.adapter.findHeaderPosition(letter.charAt(0));
        if (position >= 0) {
            fragment.layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
