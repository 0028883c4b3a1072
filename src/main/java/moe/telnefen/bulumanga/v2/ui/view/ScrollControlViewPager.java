/*
 * A ViewPager with a flag that, while set, stops it from intercepting or handling touches itself.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swipes can be switched off; its pages still get their touches.
 */
public class ScrollControlViewPager extends ViewPager {
    private boolean disableScroll;

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager never starts a drag; setCurrentItem from code still
        // changes pages.
        return !disableScroll && super.onTouchEvent(ev);
    }
}
