/*
 * When the language dialog is dismissed, has the settings fragment refresh its extras.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.listener.DialogDismissListener;

class LanguageDialogListener implements DialogDismissListener {
    final MainMoreFragment fragment;

    LanguageDialogListener(MainMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogDismissed() {
        fragment.refreshExtras();
    }
}
