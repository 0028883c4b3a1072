/*
 * Carries one flag, fixed at construction, that subscribers read through isHidden to hide or show
 * the tabs.
 */
package moe.telnefen.bulumanga.v2.event;

/**
 * Hides or shows the main screen's bottom tabs (hidden while a tab is in edit mode).
 */
public class BottomTabEvent {
    private final boolean hidden;

    public BottomTabEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
