/*
 * Robolectric run that points AppConfig at a local StubServer, starts the app's launcher activity
 * and saves what its first screen shows. Server setup comes first so that any request the activity
 * makes goes to the local server, and the server is stopped in finally so a failed launch still
 * frees its port. The screen is drawn with native graphics in a fixed 360x640dp xhdpi
 * configuration, and writeTexts walks the view tree from the decor view down to list the texts a
 * user would see.
 */
package moe.telnefen.bulumanga.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: does the host's part and no more. It starts the stand-in server, launches
 * the launcher activity the manifest names as a user's tap would, and writes a screenshot and the
 * visible texts of the first screen to target/start/. Run it with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back.
        StubServer server = StubServer.start(0);
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        // The fallback address is a path on the same server, so both routes answer locally.
        AppConfig.fallbackBaseUrl = AppConfig.baseUrl + "fallback/";
        try {
            // The package manager's launch intent names the activity the manifest marks as
            // launcher, so the test needs no hard-coded class.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup drives create, start, postCreate, resume and visible, so the view tree is laid
            // out once it returns.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Lets the server's answers and the images arrive before the screen is taken.
            for (int i = 0; i < 30; i++) {
                // Thirty rounds of 100 ms give background threads about three seconds of real
                // time, and each idle then runs what they posted to the main looper.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            File dir = new File("target/start");
            dir.mkdirs();
            // The bitmap takes the decor view's laid-out size; GraphicsMode NATIVE makes draw
            // produce real pixels instead of a blank image.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "first-screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (PrintWriter out = new PrintWriter(new File(dir, "first-screen.txt"), "UTF-8")) {
                // The first line names the activity that was shown; the lines after it are its
                // texts in tree order.
                out.println(activity.getClass().getName());
                writeTexts(root, out);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk: a view's own text comes before its children's, and a hidden parent prunes
     * its whole subtree.
     */
    private static void writeTexts(View view, PrintWriter out) {
        // Views out of sight, such as the pager's other pages, are left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextViews with no text are skipped, so the file holds no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
