/*
 * Robolectric tests for MistifyAccessibilityService and the pieces around it: its notifications,
 * overlay window, start-command extras, exit, restoring system brightness on destroy, the welcome
 * flow with PermissionWatcher, and NotificationActionReceiver. setUp waits for the seven built-in
 * filters and takes Red; start builds, connects and idles a service, replacing the previous one's
 * fields, so a test can restart it. cmd runs one start command, waits for the threads it spawns to
 * end, and then runs what they posted. Notification 1000 is the status note, read as "title|text"
 * by note(), and 100 is the shut-down notice. grant, pref, schedule and brightness set up the
 * permission, preference, stored-schedule and system-setting state the service reads.
 */
package com.ixtato.mistify.service;

import static android.app.AppOpsManager.*;
import static android.app.Notification.EXTRA_TEXT;
import static android.app.Notification.EXTRA_TITLE;
import static android.app.Service.START_STICKY;
import static android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.os.Looper.getMainLooper;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityInteractionClient;

import com.ixtato.mistify.NotificationActionReceiver;
import com.ixtato.mistify.TestSupport;
import com.ixtato.mistify.activities.ActivityShutDownInfo.ActivityShutDownInfo;
import com.ixtato.mistify.activities.EmptyAlertActivity.EmptyAlertActivity;
import com.ixtato.mistify.activities.MainActivity;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;
import com.ixtato.mistify.activities.WelcomeActivity.WelcomeActivity;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferencesProvider;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.filter.FilterManager;
import app.schedule.Filter;
import app.schedule.Schedule;
import filterdb.ScheduleDaoImpl;
import overlay.BrightnessController;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * The text half of the status note whenever no schedule is being followed.
     */
    static final String TAP = "|Tap to open the settings";
    Application app;
    ContentResolver cr;
    ShadowNotificationManager nm;
    FilterManager fm;
    Filter red;
    ServiceController<MistifyAccessibilityService> sc;
    MistifyAccessibilityService s;
    BrightnessController c;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Red is looked up only after all seven built-in filters are present.
        TestSupport.await(MistifyApplication.instance.filterRepository.builtInFilters, l -> l.size() == 7);
        red = MistifyApplication.instance.filterRepository.getFilterByName("Red");
        fm = FilterManager.getInstance();
    }

    @After
    public void tearDown() {
        // The connection that exitAppCancelsStatusAndDisablesSelf registers sits in
        // AccessibilityInteractionClient's static table under id 7; removing it keeps it out of
        // later tests.
        AccessibilityInteractionClient.removeConnection(7);
    }

    void start() {
        sc = Robolectric.buildService(MistifyAccessibilityService.class).create();
        s = sc.get();
        // onServiceConnected is called explicitly; idling then runs the work it posted, such as
        // starting settings.
        s.onServiceConnected();
        shadowOf(getMainLooper()).idle();
        c = s.brightnessController;
    }

    /** Runs a start command, waits for its worker thread and the work it posts. */
    int cmd(Intent i) {
        // Snapshot of live threads, taken before the command runs.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        int r = s.onStartCommand(i, 0, 1);
        // Returns once every live thread was already in the snapshot, that is, once the threads
        // the command started have finished.
        TestSupport.until(() -> old.containsAll(Thread.getAllStackTraces().keySet()));
        shadowOf(getMainLooper()).idle();
        return r;
    }

    Intent ids(long filter, long schedule) {
        Intent i = new Intent().putExtra("FILTER_ID", filter);
        // A schedule id of 0 leaves out the SCHEDULE_ID extra entirely.
        return schedule == 0 ? i : i.putExtra("SCHEDULE_ID", schedule);
    }

    String note() {
        Bundle x = nm.getNotification(1000).extras;
        return x.getCharSequence(EXTRA_TITLE) + "|" + x.getCharSequence(EXTRA_TEXT);
    }

    int layer(int n) {
        // Layer 0 of the overlay background is the dim layer and layer 1 the tint layer.
        return ((ColorDrawable) ((LayerDrawable) c.view.getBackground()).getDrawable(n)).getColor();
    }

    void shows(Filter f) {
        // Brightness 1000 gives a dim alpha of 0, and 500 gives 500 * 255 / 1000 = 127.
        assertEquals(Color.argb((1000 - f.brightness) * 255 / 1000, 0, 0, 0), layer(0));
        assertEquals(Color.argb(f.filterStrength, f.red, f.green, f.blue), layer(1));
    }

    void grant(boolean on) {
        // Sets the WRITE_SETTINGS app op for this app to allowed or errored, which decides whether
        // the service may write system brightness.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), on ? MODE_ALLOWED : MODE_ERRORED);
    }

    void pref(String key, boolean value) {
        CrossProcessPreferencesProvider.Editor e = MistifyApplication.instance.preferences.edit();
        e.values.put(key, value);
        e.apply();
    }

    Intent started(Class<?> type) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds a schedule for Red that switches off at 06:30, inserts it through the DAO inside a
     * transaction and records its new id.
     */
    Schedule schedule(String name, boolean auto) {
        Schedule x = new Schedule(name);
        x.filterId = red.filterId;
        x.offHour = 6;
        x.offMinute = 30;
        x.autoBrightnessEnabled = auto;
        ScheduleDaoImpl dao = (ScheduleDaoImpl) MistifyApplication.instance.scheduleRepository.database.scheduleDao();
        dao.__db.beginTransaction();
        try {
            x.setScheduleId(dao.__insertionAdapterOfSchedule.insertAndReturnId(x));
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
        }
        return x;
    }

    void brightness(int value, int mode) {
        Settings.System.putInt(cr, SCREEN_BRIGHTNESS, value);
        Settings.System.putInt(cr, SCREEN_BRIGHTNESS_MODE, mode);
    }

    String screen() {
        // Reads brightness and mode as "value/mode", with -1 for a setting that is missing.
        return Settings.System.getInt(cr, SCREEN_BRIGHTNESS, -1) + "/" + Settings.System.getInt(cr, SCREEN_BRIGHTNESS_MODE, -1);
    }

    @Test
    public void createPostsStatusAndShutDownNotice() {
        start();
        // Before any filter is applied, the status note's title is the app name.
        assertEquals("Mistify" + TAP, note());
        // The first creation marks first_launch_completed and posts the shut-down notice.
        assertTrue(MistifyApplication.instance.preferences.getBoolean("first_launch_completed", false));
        assertEquals("How to switch the app off", nm.getNotification(100).extras.getCharSequence(EXTRA_TITLE));
        // The notice's first action broadcasts its own id, 100, to NotificationActionReceiver.
        Intent dismiss = shadowOf(nm.getNotification(100).actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationActionReceiver.class.getName(), dismiss.getComponent().getClassName());
        assertEquals(100, dismiss.getIntExtra("NOTIFICATION_ID", 0));
        // Opening the shut-down info screen also cancels the notice.
        Robolectric.buildActivity(ActivityShutDownInfo.class).setup();
        assertNull(nm.getNotification(100));
        // Once the first launch is complete, creating the service again posts no new notice.
        Robolectric.buildService(MistifyAccessibilityService.class).create();
        assertNull(nm.getNotification(100));
    }

    @Test
    public void connectCapturesBrightnessAddsOverlayOpensSettings() {
        start();
        // Connecting records the system brightness and mode as they were beforehand, here 128 and
        // 0.
        assertEquals(128, (int) s.originalBrightness);
        assertEquals(0, (int) s.originalBrightnessMode);
        // The overlay is added to the window manager as a full-screen accessibility overlay.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(s.getWindowManager())).getViews().contains(c.view));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) c.view.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, p.type);
        assertEquals(MATCH_PARENT, p.width);
        assertEquals(MATCH_PARENT, p.height);
        assertEquals(FLAG_ACTIVITY_NEW_TASK, started(SettingsActivity.class).getFlags());
        // Without the write-settings grant, a new connection records no brightness; with
        // hide_from_recents on, settings also opens with EXCLUDE_FROM_RECENTS.
        grant(false);
        pref("hide_from_recents", true);
        start();
        assertNull(s.originalBrightness);
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, started(SettingsActivity.class).getFlags());
    }

    @Test
    public void filterIdAppliesFilter() {
        start();
        cmd(ids(red.filterId, 0));
        shows(red);
        assertEquals("Red" + TAP, note());
    }

    @Test
    public void negativeIdOfActiveFilterClearsIt() {
        start();
        cmd(ids(red.filterId, 0));
        // A negative id equal to the active filter's id clears it.
        cmd(ids(-red.filterId, 0));
        // A cleared overlay shows no dimming and no tint: both layers have alpha 0.
        shows(new Filter(null, 1000, 0, 0, 0, 0, false));
        assertNull(fm.activeFilter);
        assertEquals("No filter loaded" + TAP, note());
    }

    @Test
    public void scheduleIdFollowsSchedule() {
        start();
        Schedule evening = schedule("Evening", true);
        // Following a schedule with auto brightness sets the system mode to 1 (automatic) and
        // shows the schedule's name and off time in the note.
        cmd(ids(red.filterId, evening.scheduleId));
        assertEquals("128/1", screen());
        shows(red);
        assertEquals(evening.scheduleId, fm.activeSchedule.scheduleId);
        assertEquals("Following schedule Evening|Switching off at 06:30", note());
        // Without the grant, the next schedule writes nothing, so the screen setting stays 128/1
        // while the note follows the new schedule.
        grant(false);
        cmd(ids(red.filterId, schedule("Work Schedule", false).scheduleId));
        assertEquals("128/1", screen());
        assertEquals("Following schedule Work Schedule|Switching off at 06:30", note());
    }

    @Test
    public void requestsThatChangeNothing() {
        start();
        cmd(ids(red.filterId, 0));
        long evening = schedule("Evening", false).scheduleId;
        // A negative id paired with a schedule id, an unknown filter id and an unknown pair all
        // leave Red active and follow no schedule.
        cmd(ids(-red.filterId, evening));
        cmd(ids(999, 0));
        cmd(ids(999, 999));
        assertEquals(red, fm.activeFilter);
        assertNull(fm.activeSchedule);
        shows(red);
    }

    @Test
    public void panicLiftsDimmingAtOnce() {
        start();
        cmd(ids(red.filterId, 0));
        // Called directly rather than through cmd, so nothing is idled: the dim layer is already
        // clear when onStartCommand returns.
        assertEquals(START_STICKY, s.onStartCommand(new Intent().putExtra("PANIC", true), 0, 1));
        assertEquals(0, Color.alpha(layer(0)));
    }

    @Test
    public void noExtrasRefreshesNotificationAndOpensSettings() {
        start();
        started(SettingsActivity.class);
        // A null intent refreshes the note from FilterManager's state and opens settings again.
        assertEquals(START_STICKY, cmd(null));
        assertEquals("No filter loaded" + TAP, note());
        started(SettingsActivity.class);
        // Setting FilterManager's fields directly shows that the note is built from them on each
        // command.
        fm.activeFilter = red;
        cmd(new Intent());
        assertEquals("Red" + TAP, note());
        started(SettingsActivity.class);
        fm.activeSchedule = schedule("Evening", false);
        cmd(new Intent());
        assertEquals("Following schedule Evening|Switching off at 06:30", note());
        started(SettingsActivity.class);
    }

    @Test
    public void exitAppCancelsStatusAndDisablesSelf() {
        start();
        started(SettingsActivity.class);
        int[] calls = {0};
        // Sets the service's connection id to 7, so disableSelf reaches the proxy registered under
        // that id.
        ReflectionHelpers.setField(s, "mConnectionId", 7);
        AccessibilityInteractionClient.addConnection(7, (IAccessibilityServiceConnection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccessibilityServiceConnection.class}, (p, m, a) -> {
                    // The proxy counts disableSelf calls and throws SecurityException from the
                    // second one on; every other method returns null.
                    if (m.getName().equals("disableSelf") && calls[0]++ > 0) throw new SecurityException();
                    return null;
                }), false);
        // When disableSelf succeeds, exit cancels the status note and starts no activity.
        s.exitApp();
        assertEquals(1, calls[0]);
        assertNull(nm.getNotification(1000));
        assertNull(shadowOf(app).getNextStartedActivity());
        // When disableSelf fails, exit starts EmptyAlertActivity with EXIT set, whose positive
        // button opens accessibility settings.
        s.exitApp();
        Intent alert = started(EmptyAlertActivity.class);
        assertTrue(alert.getBooleanExtra("EXIT", false));
        EmptyAlertActivity a = Robolectric.buildActivity(EmptyAlertActivity.class, alert).setup().get();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void destroyReleasesOverlayAndRestoresBrightness() {
        start();
        // Brightness is changed after connecting, so destroy has to put back the recorded 128/0.
        brightness(50, 1);
        started(SettingsActivity.class);
        sc.destroy();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(s.getWindowManager())).getViews().contains(c.view));
        assertEquals("128/0", screen());
        // The destroyed service no longer follows the filter.
        fm.applyFilter(red, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("Mistify" + TAP, note());
        // The launcher no longer finds a running service.
        Robolectric.buildActivity(MainActivity.class).setup();
        started(WelcomeActivity.class);
        // With brightness_locked on, destroy leaves the current 50/1 untouched.
        start();
        brightness(50, 1);
        pref("brightness_locked", true);
        sc.destroy();
        assertEquals("50/1", screen());
        pref("brightness_locked", false);
        start();
        brightness(20, 0);
        // With the grant removed, destroy cannot write settings, so 20/0 stays.
        grant(false);
        sc.destroy();
        assertEquals("20/0", screen());
    }

    @Test
    public void welcomeAsksForGrantThenAccessibilityThroughWatcher() {
        grant(false);
        ActivityController<WelcomeActivity> wc = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity w = wc.get();
        assertEquals("Allow modifying system settings", w.mButton.getText().toString());
        shadowOf(w).clearStartedServices();
        // Without the grant, the button asks for write-settings access for this package and starts
        // PermissionWatcher.
        w.mButton.performClick();
        Intent ask = shadowOf(w).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:com.ixtato.mistify", ask.getDataString());
        Intent watch = shadowOf(w).getNextStartedService();
        assertEquals(PermissionWatcher.class.getName(), watch.getComponent().getClassName());
        PermissionWatcher pw = Robolectric.buildService(PermissionWatcher.class, watch).create().startCommand(0, 1).get();
        // While the permission stays missing, the watcher starts nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(w).getNextStartedActivity());
        grant(true);
        // Within 500 ms of the grant, the watcher brings back WelcomeActivity and stops itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        started(WelcomeActivity.class);
        assertTrue(shadowOf(pw).isStoppedBySelf());
        // Resuming re-reads the permission, so the button moves on to the accessibility step.
        wc.pause().resume();
        assertEquals("Open accessibility settings", w.mButton.getText().toString());
        w.mButton.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
    }

    @Test
    public void receiverCancelsNotificationItNames() {
        start();
        // The receiver cancels only the notification whose id it is given; the status note stays.
        new NotificationActionReceiver().onReceive(app, new Intent().putExtra("NOTIFICATION_ID", 100));
        assertNull(nm.getNotification(100));
        assertNotNull(nm.getNotification(1000));
    }
}
