/*
 * Robolectric tests of how a delivered push of favourite updates becomes a ListUpdateEvent and a
 * notification. Each test hands PushService a JSON array of messages and idles the main looper so
 * that posted work runs. It then inspects the events collected by this class's EventBus subscriber
 * and the notifications held by the shadow NotificationManager. Registration in setUp and removal
 * in tearDown keep one test's subscriber from receiving another test's events.
 */
package moe.telnefen.bulumanga.v2.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.event.ListUpdateEvent;
import moe.telnefen.bulumanga.v2.ui.ReaderActivity;
import moe.telnefen.bulumanga.v2.ui.ScreenTest;
import moe.telnefen.bulumanga.v4.R;
import stub.push.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest extends ScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onListUpdate in posting order, so index 0 is the first event.
     */
    private final List<ListUpdateEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onListUpdate(ListUpdateEvent event) {
        events.add(event);
    }

    @Test
    public void pushForAFavouriteShowsItsChapterAndMarksTheFavourites() {
        PushService.deliver(app, "[" + message(1, "Iron Lantern", 102) + "]");
        // Idling runs what the receiver posted to the main thread; the assertions below depend on
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        // One message gives one updated manga in the event's list.
        assertEquals(1, events.get(0).getList().size());
        Notification notification = notificationManager().getNotification(0);
        // A single update's text joins the manga name, Vol. with the volume, and the chapter title
        // from the message.
        assertEquals("New update for Iron Lantern Vol.1 Smoke Streets", text(notification.contentView.apply(app, null)));
        View expanded = notification.bigContentView.apply(app, null);
        // With one update the expanded view shows the action row, and its read button starts
        // ReaderActivity.
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.ll_action).getVisibility());
        expanded.findViewById(R.id.rl_read).performClick();
        assertEquals(ReaderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void severalPushesShowTheirCount() {
        PushService.deliver(app, "[" + message(1, "Iron Lantern", 102) + "," + message(2, "Harbor Lights", 201) + "]");
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notificationManager().getNotification(0);
        // Two messages give a count instead of a name, and the action row is gone.
        assertEquals("2 new updates for favorite manga", text(notification.contentView.apply(app, null)));
        assertEquals(View.GONE, notification.bigContentView.apply(app, null).findViewById(R.id.ll_action).getVisibility());
    }

    @Test
    public void switchedOffNotificationStillMarksTheFavourites() {
        // With the notification setting off nothing is posted, but the favourites still get their
        // update event.
        AppPrefs.putBoolean("notification_open", false);
        PushService.deliver(app, "[" + message(1, "Iron Lantern", 102) + "]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notificationManager().getAllNotifications().isEmpty());
        assertEquals(1, events.size());
    }

    private String message(int mangaId, String name, int chapterId) {
        // Builds one message in a short JSON form with unquoted keys and single-quoted strings;
        // the cover link sits under the configured base URL, so it follows whichever server the
        // tests use.
        return "{id: " + mangaId + ", source: 'BuluScan', mangaName: '" + name + "', chapterId: " + chapterId
                + ", title: 'Smoke Streets', vol: '1', coverPictureLink: '" + AppConfig.baseUrl + "buluV2/image/cover/" + mangaId + ".png'}";
    }

    private static String text(View view) {
        // Both the collapsed and the expanded layout keep their text in tv_content.
        return ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
    }

    private ShadowNotificationManager notificationManager() {
        // The shadow exposes posted notifications by id and as a list.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
