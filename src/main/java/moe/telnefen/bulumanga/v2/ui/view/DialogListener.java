/*
 * One callback carrying the pressed button's position.
 */
package moe.telnefen.bulumanga.v2.ui.view;

/**
 * Told which button of a CustomDialog was pressed, by its index in the button list.
 */
public interface DialogListener {
    void onDialogItemClick(int item);
}
