/*
 * Stores true under the key is_version_update_warning and then closes the dialog, so the flag is
 * written before the dialog goes away.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.DialogInterface;

import moe.telnefen.bulumanga.v2.AppPrefs;

/**
 * The old-app warning's cancel button: the warning is not shown again.
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UpdateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPrefs.putBoolean("is_version_update_warning", true);
        dialog.dismiss();
    }
}
