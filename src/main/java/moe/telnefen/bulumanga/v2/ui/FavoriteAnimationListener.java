/*
 * Listens to the favourite animation and, when it ends, clears the menu item's action view so the
 * item draws its own icon again; start and repeat do nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.MenuItem;
import android.view.animation.Animation;

/**
 * When the heart has grown and shrunk, the menu shows its own icon again.
 */
class FavoriteAnimationListener implements Animation.AnimationListener {
    final DetailActivity activity;
    final MenuItem item;

    FavoriteAnimationListener(DetailActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting null removes the animated view that stood in for the icon.
        item.setActionView(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
