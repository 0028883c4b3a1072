package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The featured feed's banner: a pager that moves on one page every few seconds. Its touch
 * listener hears every touch first, even one that a page's click takes.
 */
public class BannerViewPager extends ViewPager implements Runnable {
    private static final long INTERVAL = 3000;
    private OnTouchListener bannerTouchListener;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setBannerTouchListener(OnTouchListener listener) {
        bannerTouchListener = listener;
    }

    public void startAutoScroll() {
        stopAutoScroll();
        postDelayed(this, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        setCurrentItem(getCurrentItem() + 1);
        postDelayed(this, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (bannerTouchListener != null) {
            bannerTouchListener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }
}
