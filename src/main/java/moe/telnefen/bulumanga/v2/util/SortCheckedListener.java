/*
 * Bridges a RadioGroup's check events to a RadioGroupCheckListener and closes the sort popup,
 * using the static PopupHelper.sortChecked flag to tell a check made in code from a user's tap.
 */
package moe.telnefen.bulumanga.v2.util;

import android.widget.PopupWindow;
import android.widget.RadioGroup;

/**
 * Skips the check showSortPopup makes to show the saved order; a user's choice is passed on and
 * closes the popup.
 */
class SortCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final RadioGroupCheckListener listener;
    final PopupWindow popupWindow;

    SortCheckedListener(RadioGroupCheckListener listener, PopupWindow popupWindow) {
        this.listener = listener;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The flag is cleared on first use, so exactly one change after it is set is swallowed and
        // the next one counts as a user's.
        if (PopupHelper.sortChecked) {
            PopupHelper.sortChecked = false;
            return;
        }
        listener.onCheckedChanged(group, checkedId);
        // The popup is dismissed after the callback, so the listener runs while the popup is still
        // showing.
        popupWindow.dismiss();
    }
}
