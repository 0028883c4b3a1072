package moe.telnefen.bulumanga.v2.ui;

/**
 * Held by a {@link SourceListDialogFragment}; the dialog calls nothing on it.
 */
public interface OnSourceDialogDismissListener {
}
