/*
 * Forwards a tap on a row of the source list dialog to the fragment's item listener. If no
 * listener is set, the tap does nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.DialogInterface;

/**
 * Passes the chosen row of the source dialog on to the dialog's listener.
 */
class SourceListClickListener implements DialogInterface.OnClickListener {
    final SourceListDialogFragment fragment;

    SourceListClickListener(SourceListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.itemClickListener != null) {
            // which is the index of the tapped row in the dialog's list, counting from 0.
            fragment.itemClickListener.onItemSelected(fragment, which);
        }
    }
}
