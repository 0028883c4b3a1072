/*
 * A single no-argument callback for a closed settings dialog.
 */
package moe.telnefen.bulumanga.v2.ui.listener;

/**
 * Told when a settings dialog closes, so the screen can show the new value.
 */
public interface DialogDismissListener {
    void onDialogDismissed();
}
