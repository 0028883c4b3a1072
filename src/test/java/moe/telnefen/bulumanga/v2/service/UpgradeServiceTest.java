/*
 * Robolectric tests of the upgrade flow: a check started through UpgradeService, the dialogs it
 * opens, the download with its progress and notification, the hand-off to the installer, skipping,
 * and the back-press rule for a forced upgrade. Robolectric records started services without
 * running them, so runStartedService builds and starts each one, and idleUntil waits for
 * background work to finish. UpgradeService.upgradeState, its foreground flag and
 * UpgradeTask.listeners are static and outlive a test, so setUp and tearDown reset them. The
 * server offers version 1.2.28 with number 128, which the tests skip, force, or compare with the
 * installed version.
 */
package moe.telnefen.bulumanga.v2.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.event.UpgradeEvent;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeTask;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.ui.CheckUpdatePreference;
import moe.telnefen.bulumanga.v2.ui.NewUpgradeDialogActivity;
import moe.telnefen.bulumanga.v2.ui.NoUpgradeDialogActivity;
import moe.telnefen.bulumanga.v2.ui.ScreenTest;
import moe.telnefen.bulumanga.v2.ui.UpgradeInstallActivity;
import moe.telnefen.bulumanga.v4.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest extends ScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * UpgradeEvents in posting order; a test counts them to know that a check has finished.
     */
    private final List<UpgradeEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears a handled mark a previous test may have left, which would otherwise make every
        // offer ignored.
        UpgradeService.upgradeState.setHandled(false);
        UpgradeService.setAppInForeground(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Listeners registered during a test stay in the static list unless they are cleared here.
        UpgradeTask.listeners.clear();
    }

    @Subscribe
    public void onUpgradeEvent(UpgradeEvent event) {
        events.add(event);
    }

    @Test
    public void checkAtStartOffersTheNewerVersionUntilItIsSkipped() throws Exception {
        // The check only records a service start; runStartedService runs it, and the event marks
        // the end.
        UpgradeService.checkUpgrade(app, false, false);
        runStartedService();
        idleUntil(() -> events.size() == 1);
        assertEquals("1.2.28", UpgradeService.getUpgradeInfo().getConfigInfo().getVersionName());
        // A newer version that is not skipped opens NewUpgradeDialogActivity.
        assertEquals(NewUpgradeDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Skipping number 128 makes the same offer produce an event but no dialog.
        AppPrefs.setSkippedVersion(128);
        UpgradeService.checkUpgrade(app, false, false);
        runStartedService();
        idleUntil(() -> events.size() == 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateNowDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        // Opens the dialog, then taps item 0 of its button list, which starts the download.
        NewUpgradeDialogActivity dialog = openDialog();
        ((ListView) dialog.findViewById(R.id.lv_button_list)).performItemClick(null, 0, 0);
        // The download runs as a second start of UpgradeService, which also has to be run by hand.
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        runStartedService();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        // After the download the dialog shows 100%, and notification 2049 asks the user to
        // install.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(app.getString(R.string.click_to_install), shadowOf(notificationManager().getNotification(2049)).getContentText());
        Intent install = shadowOf(app).getNextStartedActivity();
        String apkPath = install.getStringExtra("apkpath");
        // The saved APK's length must equal the configured file size, so a partial download fails
        // here.
        assertEquals(UpgradeService.getUpgradeInfo().getConfigInfo().getFileSize(), new File(apkPath).length());

        // UpgradeInstallActivity takes the same intent, with its apkpath extra, and starts the
        // system installer for a result with the APK MIME type.
        ActivityController<UpgradeInstallActivity> installActivity = Robolectric.buildActivity(UpgradeInstallActivity.class, install).setup();
        Intent installer = shadowOf(installActivity.get()).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // turning the screen opens the installer no second time
        shadowOf(app).clearNextStartedActivities();
        // Clearing first means any activity found after recreate was started by the recreated
        // instance.
        assertNull(shadowOf(installActivity.recreate().get()).getNextStartedActivityForResult());
    }

    @Test
    public void skipReportsTheChoiceAndIsRemembered() throws Exception {
        // Opens the dialog, then taps item 2, which is skip.
        NewUpgradeDialogActivity dialog = openDialog();
        ((ListView) dialog.findViewById(R.id.lv_button_list)).performItemClick(null, 2, 2);
        // The report is sent in the background and logged under the report tag; the wait ends when
        // the first such log appears.
        idleUntil(() -> !ShadowLog.getLogsForTag("report").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("report").get(0).msg.startsWith("upgrade: 200"));
        // The stored result, serialized by Gson, must carry userChoice 2, the index that was
        // tapped.
        assertTrue(new Gson().toJson(UpgradeService.getUpgradeResult()).contains("\"userChoice\":2"));
        // The skipped number is the offered 128, and the dialog closes.
        assertEquals(128, AppPrefs.getSkippedVersion());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        NewUpgradeDialogActivity dialog = openDialog();
        // Swaps the config after the dialog has opened, so the download goes to a path the test
        // expects to fail.
        UpgradeService.upgradeState.setConfigInfo(config("{versionNum: 128, url: '" + AppConfig.baseUrl + "buluV2/upgrade/none'}"));
        ((ListView) dialog.findViewById(R.id.lv_button_list)).performItemClick(null, 0, 0);
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        runStartedService();
        // A failure closes the dialog, shows a toast and changes the text of notification 2049.
        idleUntil(dialog::isFinishing);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.upgrade_failed_try_later)));
        assertEquals(app.getString(R.string.upgrade_failed), shadowOf(notificationManager().getNotification(2049)).getContentText());
    }

    @Test
    public void settingsCheckWithoutNewerVersionSaysSo() throws Exception {
        // Sets the installed version code to 128, equal to the server's offer, so there is nothing
        // newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 128;
        // The settings preference starts the check itself, and its result is the no-upgrade
        // dialog.
        new CheckUpdatePreference(app, null).performClick();
        runStartedService();
        idleUntil(() -> events.size() == 1);
        assertEquals(NoUpgradeDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTapOnAKnownVersionDownloadsAtOnce() throws Exception {
        // A first check makes the offer known before the settings tap.
        openDialog();
        new CheckUpdatePreference(app, null).performClick();
        runStartedService();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The dialog started this time finishes at once, and a service start with the action
        // download follows.
        NewUpgradeDialogActivity dialog = start(NewUpgradeDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("download", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void versionIsOfferedWhenNewerAndNotSkippedUnlessForced() {
        // hasUpgrade and isIgnored read the config and AppPrefs without a service. Example: number
        // 127 is not offered and 128 is; skipping 128 makes it ignored, force: true overrides the
        // skip, and the handled mark ignores even a forced offer.
        UpgradeInfo info = new UpgradeInfo();
        info.setConfigInfo(config("{versionNum: 127}"));
        assertFalse(info.hasUpgrade());
        info.setConfigInfo(config("{versionNum: 128}"));
        assertTrue(info.hasUpgrade());
        assertFalse(info.isIgnored());
        AppPrefs.setSkippedVersion(128);
        assertTrue(info.isIgnored());
        info.setConfigInfo(config("{versionNum: 128, force: true}"));
        assertFalse(info.isIgnored());
        info.setHandled(true);
        assertTrue(info.isIgnored());
    }

    @Test
    public void forcedUpgradeExitsOnlyOnSecondBackWithinTwoSeconds() throws Exception {
        // Calling onUpgradeConfig on a created service skips the network and opens the dialog for
        // a forced offer.
        UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
        service.onUpgradeConfig(config("{versionNum: 128, force: true}"), false, false);
        NewUpgradeDialogActivity dialog = start(NewUpgradeDialogActivity.class, shadowOf(app).getNextStartedActivity());
        // First back press: the dialog stays.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        // Waiting more than two seconds makes the next press count as a first one again; it shows
        // the exit toast and keeps the dialog.
        Thread.sleep(2100);
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        assertEquals(app.getString(R.string.back_press_exit_notification), ShadowToast.getTextOfLatestToast());
        // A second press within two seconds of that toast closes the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
    }

    /**
     * Runs a full check and starts the dialog it requested, for tests that begin with the dialog
     * open.
     */
    private NewUpgradeDialogActivity openDialog() throws Exception {
        UpgradeService.checkUpgrade(app, false, false);
        runStartedService();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return start(NewUpgradeDialogActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void runStartedService() {
        // Takes the next recorded service intent and delivers it with flags 0 and start id 1.
        Robolectric.buildService(UpgradeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private static UpgradeConfigInfo config(String json) {
        // Gson's fromJson accepts the tests' short form with unquoted keys and single quotes.
        return new Gson().fromJson(json, UpgradeConfigInfo.class);
    }
}
