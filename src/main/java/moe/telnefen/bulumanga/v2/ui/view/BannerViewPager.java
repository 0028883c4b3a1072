/*
 * A ViewPager that holds a Handler given by its owner and drives auto-scroll only by posting and
 * removing that handler's message 0. Whoever handles that message makes the page change.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The featured feed's banner: a pager that moves on one page every few seconds, by the messages
 * of its handler. Its touch listener hears every touch first, even one that a page's click takes.
 */
public class BannerViewPager extends ViewPager {
    private static final long INTERVAL = 3000;
    private OnTouchListener bannerTouchListener;
    private Handler autoScrollHandler;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setBannerTouchListener(OnTouchListener listener) {
        bannerTouchListener = listener;
    }

    public void setAutoScrollHandler(Handler handler) {
        autoScrollHandler = handler;
    }

    public void startAutoScroll() {
        // Clearing first keeps at most one message queued, so a second start does not double the
        // pace. Each call queues a single move, and the pager never queues another by itself;
        // setAutoScrollHandler must be called before this or stopAutoScroll.
        stopAutoScroll();
        autoScrollHandler.sendEmptyMessageDelayed(0, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeMessages(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (bannerTouchListener != null) {
            // The listener's return value is ignored, so it only watches; the event always goes on
            // to the pager and its pages.
            bannerTouchListener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }
}
