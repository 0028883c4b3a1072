/*
 * A TabLayout with a flag checked on every touch: while the flag is set, dispatchTouchEvent
 * reports the event as handled without passing it on.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A tab strip that can be switched off: then touches stop here, so no tab tap changes the page.
 */
public class ScrollControlTabLayout extends TabLayout {
    private boolean disableScroll;

    public ScrollControlTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true also keeps the rest of the gesture here; a change of the flag takes
        // effect from the next event.
        return disableScroll || super.dispatchTouchEvent(ev);
    }
}
