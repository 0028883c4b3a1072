/*
 * Clears the reader's overflowOpen flag whenever the popup it is attached to closes, whatever
 * closed it.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;
import android.widget.PopupWindow;

import moe.telnefen.bulumanga.v2.ui.ReaderActivity;

/**
 * The reader's overflow popup has closed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final Context context;

    PopupDismissListener(Context context) {
        this.context = context;
    }

    /**
     * The context must be a ReaderActivity; any other context throws ClassCastException here.
     */
    @Override
    public void onDismiss() {
        ((ReaderActivity) context).overflowOpen = false;
    }
}
