/*
 * Called with the dialog and the position of the chosen row.
 */
package moe.telnefen.bulumanga.v2.ui;

/**
 * A row of a {@link SourceListDialogFragment} was chosen.
 */
public interface OnSourceItemClickListener {

    void onItemSelected(SourceListDialogFragment fragment, int position);
}
