/*
 * Forwards a tap on a row of the dialog's list to the fragment's button listener, passing the
 * fragment's dialog and the tapped row's position as the button index.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on one of the dialog's buttons goes to its listener with the button's index.
 */
class CustomDialogItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogFragment fragment;

    CustomDialogItemClickListener(CustomDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, the tap is ignored.
        if (fragment.buttonClickListener != null) {
            fragment.buttonClickListener.onClick(fragment.alertDialog, position);
        }
    }
}
