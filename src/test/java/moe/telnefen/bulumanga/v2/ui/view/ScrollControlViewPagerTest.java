package moe.telnefen.bulumanga.v2.ui.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScrollControlViewPagerTest {
    @Test
    public void disabledPagerIgnoresSwipes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollControlViewPager pager = new ScrollControlViewPager(activity, null);
        activity.setContentView(pager);
        pager.setAdapter(new TwoPages());
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);

        pager.setDisableScroll(true);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setDisableScroll(false);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    private static void swipeLeft(View view) {
        float[] xs = {350, 300, 200, 100, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, i * 20, action, xs[i], 200, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static class TwoPages extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
