/*
 * Any button it is set on starts a ClearImageCacheTask for the dialog fragment.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheDialogFragment fragment;

    ClearCacheConfirmListener(ClearCacheDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ClearImageCacheTask(fragment).execute();
    }
}
