package moe.telnefen.bulumanga.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens' tests: the stand-in server, a fresh database and a main thread that runs until the
 * answers are shown.
 */
abstract class ScreenTest {
    static StubServer server;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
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
        instance.set(null, null);
    }

    /** Stops the server, or starts it again on its port. */
    static void serverUp(boolean up) throws Exception {
        server.stop();
        if (up) {
            server = StubServer.start(port);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the screen draw what it has, with no answer awaited. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** What the database hands the listener of this query. */
    @SuppressWarnings("unchecked")
    static <T> T result(java.util.function.Consumer<AsyncOperationListener> query) throws Exception {
        final AsyncOperation[] done = new AsyncOperation[1];
        query.accept(operation -> done[0] = operation);
        idleUntil(() -> done[0] != null);
        return (T) done[0].getResult();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
