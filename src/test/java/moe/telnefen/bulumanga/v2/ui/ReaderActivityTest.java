package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.ui.view.StatusView;
import moe.telnefen.bulumanga.v4.R;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        AppConfig.fallbackBaseUrl = AppConfig.baseUrl + "fallback/";
        Field instance = MangaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the system keeps the battery state as a sticky broadcast
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    /** Opens the reader as the detail screen's read button does. */
    static ActivityController<ReaderActivity> open(int mangaId, int chapterId, int pageId, String source) throws Exception {
        Chapter chapter = new Chapter();
        chapter.setMangaId(mangaId);
        chapter.setChapterId(chapterId);
        Intent intent = new Intent().putExtra("chapter", chapter).putExtra("pageId", pageId).putExtra("source", source);
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup().windowFocusChanged(true);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static String title(ReaderActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_reader_toolbar_title)).getText().toString();
    }

    static void tap(ReaderActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsChapterPagesTurnedByTapsWithControlsThatHideAgain() throws Exception {
        final ReaderActivity activity = open(1, 101, 2, "BuluScan").get();
        idleUntil(() -> title(activity).equals("Ch. Chapter 1  2/4"));
        final ReaderFragment fragment = (ReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(fragment instanceof DetailFragment);
        idleUntil(() -> {
            View page = fragment.pageList.getSelectedView();
            return page != null && ((StatusView) page).imageView.getDrawable() != null;
        });

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        tap(activity, width - 5, height / 2);
        assertEquals("Ch. Chapter 1  3/4", title(activity));
        tap(activity, 5, height / 2);
        assertEquals("Ch. Chapter 1  2/4", title(activity));

        tap(activity, width / 2, height / 2);
        assertEquals(1, activity.toolbarMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_reader_bottom_controller).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, activity.toolbarMode);
    }
}
