/*
 * Key listener for a popup's content view that turns a released back key into a dismiss of that
 * popup.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Back closes the popup.
 */
class PopupKeyListener implements View.OnKeyListener {
    final PopupWindow popupWindow;

    PopupKeyListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release dismisses, so one press closes the popup once; the down event and
        // every other key return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
