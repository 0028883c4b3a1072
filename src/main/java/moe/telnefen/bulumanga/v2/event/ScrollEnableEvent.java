/*
 * Carries one flag, fixed at construction: true disables swiping and tab changes, and false
 * enables them again.
 */
package moe.telnefen.bulumanga.v2.event;

/**
 * Locks or unlocks page swiping and tab changes, while a list is in edit mode.
 */
public class ScrollEnableEvent {
    private final boolean scrollDisabled;

    public ScrollEnableEvent(boolean scrollDisabled) {
        this.scrollDisabled = scrollDisabled;
    }

    public boolean isScrollDisabled() {
        return scrollDisabled;
    }
}
