/*
 * Ends a fade-out by setting the view to GONE, so the invisible view stops taking layout space and
 * no longer gets touches.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Before Jelly Bean: hides the named view ("tvReadingModeTips" or "tvProgress") when its fade ends.
 */
class TipsFadeListener extends AnimatorListenerAdapter {
    final ReaderActivity activity;
    final String viewName;

    TipsFadeListener(ReaderActivity activity, String viewName) {
        this.activity = activity;
        this.viewName = viewName;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any name other than "tvReadingModeTips" falls through to the progress view, so the two
        // names must be spelled exactly.
        if (viewName.equals("tvReadingModeTips")) {
            activity.readingModeTipsView.setVisibility(View.GONE);
        } else {
            activity.progressView.setVisibility(View.GONE);
        }
    }
}
