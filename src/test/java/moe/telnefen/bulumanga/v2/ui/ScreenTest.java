/*
 * Base class for Robolectric screen tests that need a StubServer and a database. Each test class
 * gets one server, started on a free port and stopped after the class; before each test,
 * AppConfig's URLs are pointed at that port and MangaDatabase's static instance is cleared. The
 * helpers start activities, host fragments and tap rows, and they drive the main looper. idleUntil
 * polls a condition against the real clock, settle advances the looper's own clock, and result
 * turns an async database listener callback into a returned value.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import stub.server.StubServer;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests that reach the stand-in server or the database: the server, a fresh database and a
 * main thread that runs until the answers are shown.
 */
public abstract class ScreenTest {
    static StubServer server;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; the actual port is kept so that serverUp can
        // restart on the same one that AppConfig.baseUrl already names.
        server = StubServer.start(0);
        port = server.getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServerAndOpenNewDatabase() throws Exception {
        AppConfig.baseUrl = "http://127.0.0.1:" + port + "/";
        AppConfig.fallbackBaseUrl = AppConfig.baseUrl + "fallback/";
        // the singleton would keep the database of the test before
        Field instance = MangaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
    }

    /** Stops the server, or starts it again on its port. */
    static void serverUp(boolean up) throws Exception {
        server.stop();
        if (up) {
            // Reusing the saved port keeps the URLs set before each test valid after a restart.
            server = StubServer.start(port);
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Shows the fragment in an activity of its own. */
    public static <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = start(AppCompatActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow adds the fragment at once; idling then runs any work it posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Taps the row of the settings screen that has this title. */
    public static void clickPreference(PreferenceFragmentCompat fragment, int title) {
        RecyclerView list = fragment.getListView();
        // Only rows that are currently laid out are children, so a title scrolled out of view is
        // never found. Every row with a matching title is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (fragment.getString(title).equals(text(row, android.R.id.title))) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs what the main thread has due, with no time passing, until the condition holds. The
     * answers come from other threads; a slow machine gets half a minute for each.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        // The deadline is wall-clock time, because the answers come from real background threads
        // and not from the looper's clock.
        while (!done.call() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives those threads time to post their results before the next idle.
            Thread.sleep(10);
        }
        // The condition is checked once more, so a success that lands right at the deadline still
        // passes.
        assertTrue(done.call());
    }

    /** Lets the screen draw what it has, with no answer awaited. */
    static void settle() {
        // Delayed tasks due within the next 200 ms of looper time run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** What the database hands the listener of this query, on the main thread as the screens take it. */
    @SuppressWarnings("unchecked")
    public static <T> T result(java.util.function.Consumer<AsyncOperationListener> query) throws Exception {
        // A one-element array holds the operation, because the lambda can only capture effectively
        // final locals.
        final AsyncOperation[] done = new AsyncOperation[1];
        query.accept(operation -> {
            // This fails the test if the listener is called off the main thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            done[0] = operation;
        });
        idleUntil(() -> done[0] != null);
        assertTrue(done[0].isCompletedSucessfully());
        // The cast is unchecked, so a wrong T only fails when the caller uses the value.
        return (T) done[0].getResult();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        // This pops the next recorded started-activity Intent, or gives null if none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
