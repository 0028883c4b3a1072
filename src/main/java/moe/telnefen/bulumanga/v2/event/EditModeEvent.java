/*
 * Carries whether edit mode is on; the field is package-visible and has no getter.
 */
package moe.telnefen.bulumanga.v2.event;

/**
 * Posted when the download list enters or leaves edit mode.
 */
public class EditModeEvent {
    final boolean editMode;

    public EditModeEvent(boolean editMode) {
        this.editMode = editMode;
    }
}
