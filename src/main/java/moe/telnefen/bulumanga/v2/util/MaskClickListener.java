/*
 * A click listener bound to one PopupWindow that dismisses it on any click, whatever view it is
 * set on.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on the dim mask closes the popup.
 */
class MaskClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;

    MaskClickListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
