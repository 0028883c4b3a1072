/*
 * Wraps a click listener together with a PopupWindow. The wrapped listener runs first, while the
 * popup is still showing, and then the popup is always dismissed, even when no listener was given.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

/**
 * Passes a click in the reader's overflow popup on, then closes the popup.
 */
final class LikePopupListener implements OnClickListener {
    final OnClickListener wrappedListener;
    final PopupWindow popupWindow;

    LikePopupListener(OnClickListener listener, PopupWindow popupWindow) {
        wrappedListener = listener;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (wrappedListener != null) {
            wrappedListener.onClick(v);
        }
        popupWindow.dismiss();
    }
}
