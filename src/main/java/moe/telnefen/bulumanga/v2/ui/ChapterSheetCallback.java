/*
 * Watches the bottom sheet's state and dismisses the dialog fragment when the sheet reaches
 * STATE_HIDDEN, so a swipe down removes the fragment rather than leaving an empty dialog behind;
 * slide offsets are ignored.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

/**
 * Closes the chapter sheet when it is swiped away.
 */
class ChapterSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    final ChapterGridDialogFragment fragment;

    ChapterSheetCallback(ChapterGridDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.dismiss();
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
