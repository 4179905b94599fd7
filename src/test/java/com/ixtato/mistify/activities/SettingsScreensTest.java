/*
 * Robolectric tests for the settings screen and the lists and menus reached from it, checked
 * against FilterManager's active filter and the connected accessibility service's overlay. setUp
 * creates and connects the service, waits until the built-in filter Dim exists, drains the
 * activities and services started so far, and then sets up SettingsActivity. bar(i) maps indexes 0
 * to 4 to the brightness, strength, red, green and blue bars, in the same order as Filter's
 * numeric constructor arguments. check idles the main looper before comparing the name label and
 * whether the bars are enabled. menu builds a fresh SettingsActivity, opens a popup and runs one
 * item; opens then reads the activity this started.
 */
package com.ixtato.mistify.activities;

import static android.os.Looper.getMainLooper;
import static com.ixtato.mistify.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.BillingManager;
import app.filter.FilterManager;
import app.schedule.Filter;
import app.schedule.Schedule;
import com.ixtato.mistify.*;
import com.ixtato.mistify.activities.AboutActivity.AboutActivity;
import com.ixtato.mistify.activities.MyFiltersActivity.MyFiltersActivity;
import com.ixtato.mistify.activities.PresetFiltersActivity.PresetFiltersActivity;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.service.MistifyAccessibilityService;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferencesProvider;
import filterdb.ScheduleDaoImpl;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    MistifyApplication app = MistifyApplication.instance;
    /**
     * The same FilterManager instance is seen by the service and the activity, so tests apply
     * filters here and read the results on both.
     */
    FilterManager fm = FilterManager.getInstance();
    MistifyAccessibilityService service;
    ActivityController<SettingsActivity> controller;
    SettingsActivity settings;

    @Before
    public void setUp() {
        // Connecting the service builds the brightness controller whose layers
        // barsFollowAndApplyFilter checks.
        service = Robolectric.buildService(MistifyAccessibilityService.class).create().get();
        service.onServiceConnected();
        // Built-in filters are inserted asynchronously, so the test waits for Dim before using it.
        until(() -> app.filterRepository.getFilterByName("Dim") != null);
        // Connecting starts the settings screen; draining the queues leaves them empty for the
        // tests' own checks.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        while (shadowOf(app).getNextStartedService() != null) { }
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
    }

    SeekBar bar(int i) {
        int[] ids = {R.id.settings_brightness_bar, R.id.settings_strength_bar, R.id.settings_red_bar, R.id.settings_green_bar, R.id.settings_blue_bar};
        return settings.findViewById(ids[i]);
    }

    void check(String name, boolean enabled) {
        // Label and bar updates are posted to the main looper, so they are run before reading.
        shadowOf(getMainLooper()).idle();
        assertEquals(name, settings.mCurrentFilterNameTextView.getText().toString());
        for (int i = 0; i < 5; i++) assertEquals(enabled, bar(i).isEnabled());
    }

    @Test
    public void barsFollowAndApplyFilter() {
        // With no active filter, the label reads "No filter loaded" and all five bars are
        // disabled.
        check("No filter loaded", false);
        Filter f = new Filter("Mine", 700, 80, 200, 100, 10, false);
        f.filterId = 9L;
        fm.applyFilter(f, null);
        check("Mine", true);
        int[] v = {700, 80, 200, 100, 10};
        // Applying a filter copies its five values onto the bars in index order.
        for (int i = 0; i < 5; i++) assertEquals(v[i], bar(i).getProgress());
        // Moving the bars edits the active filter in place, so it then equals a filter with the
        // same id and the values 50 to 54.
        for (int i = 0; i < 5; i++) bar(i).setProgress(50 + i);
        check("Mine", true);
        f = new Filter("Mine", 50, 51, 52, 53, 54, false);
        f.filterId = 9L;
        assertEquals(f, fm.activeFilter);
        // Dim layer alpha is (1000 - brightness) * 255 / 1000; for brightness 50 that is 950 * 255
        // / 1000 = 242 after integer division.
        assertEquals(Color.argb(950 * 255 / 1000, 0, 0, 0), service.brightnessController.dimLayer.getColor());
        // The tint layer takes strength as alpha and red, green and blue as its colour: 51, 52,
        // 53, 54.
        assertEquals(Color.argb(51, 52, 53, 54), service.brightnessController.tintLayer.getColor());
        fm.clearFilter();
        check("No filter loaded", false);
    }

    @Test
    public void leavingKeepsUserFilterEditsNotPresets() {
        Filter dim = app.filterRepository.getFilterByName("Dim");
        Filter mine = new Filter("Mine", 700, 80, 200, 100, 10, false);
        mine.filterId = app.filterRepository.insert(mine);
        // The same steps run for a built-in filter and for a user filter: apply, move brightness
        // to 300, then leave the screen by pausing it.
        for (Filter f : new Filter[]{dim, mine}) {
            fm.applyFilter(f, null);
            // The bars pick up the applied filter only after the main looper runs.
            shadowOf(getMainLooper()).idle();
            bar(0).setProgress(300);
            controller.pause().resume();
        }
        // The saves triggered by pausing run on unnamed threads, so the test waits until no thread
        // with the default "Thread-" name is left.
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
        // The built-in Dim keeps its stored values, while the user filter is saved with brightness
        // 300.
        assertEquals(dim, app.filterRepository.getFilterByName("Dim"));
        assertEquals(300, app.filterRepository.getFilterById(mine.filterId).brightness);
    }

    @Test
    public void restrictedBrightnessSnapsTo100() {
        CrossProcessPreferencesProvider.Editor e = app.preferences.edit();
        // The preference is written through the editor's value map, just as ServiceTest's pref
        // helper does.
        e.values.put("restricted_mode", true);
        e.apply();
        fm.applyFilter(new Filter("Mine", 700, 0, 0, 0, 0, false), null);
        // In restricted mode, a brightness of 40 ends as 100 on both the bar and the active
        // filter.
        bar(0).setProgress(40);
        assertEquals(100, bar(0).getProgress());
        assertEquals(100, fm.activeFilter.brightness);
    }

    SettingsActivity menu(int button, int item) {
        // A new activity each time means an earlier item that finished the screen does not affect
        // the next check.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(button).performClick();
        // Runs the item on the latest popup menu; true means the menu handled it.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0));
        shadowOf(getMainLooper()).idle();
        return settings;
    }

    void opens(Class<?> screen, boolean closes, SettingsActivity s) {
        // Consumes the next started activity, and also checks whether the item closed the settings
        // screen.
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(closes, s.isFinishing());
    }

    @Test
    public void filtersMenu() {
        // Both filter menu items open their list screen and keep settings open.
        opens(PresetFiltersActivity.class, false, menu(R.id.settings_filters_button, R.id.menu_presets));
        opens(MyFiltersActivity.class, false, menu(R.id.settings_filters_button, R.id.menu_my_filters));
    }

    @Test
    public void overflowMenu() {
        int o = R.id.settings_overflow_button;
        opens(AboutActivity.class, false, menu(o, R.id.nav_about));
        // Upgrade closes settings, while About does not.
        opens(UpgradeActivity.class, true, menu(o, R.id.nav_upgrade));
        // Robolectric now refuses to start intents that no activity resolves, so the rate item's
        // result depends on which store links are registered.
        shadowOf(app).checkActivities(true);
        String id = "details?id=" + app.getPackageName();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + id));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        // With only the web link resolvable, rating opens that link and closes settings.
        assertTrue(menu(o, R.id.nav_rate).isFinishing());
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
        // Once the market link resolves as well, rating opens the market link.
        menu(o, R.id.nav_rate);
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // 1000 is the service's status notification; Exit cancels it and closes the screen.
        assertNotNull(shadowOf(nm).getNotification(1000));
        assertTrue(menu(o, R.id.nav_exit).isFinishing());
        assertNull(shadowOf(nm).getNotification(1000));
    }

    @Test
    public void consumeMakesUnpaid() {
        BillingManager bm = app.billingManager;
        // Adding a filter_scheduling purchase to the test store makes the billing manager report
        // pro; consuming it from the menu keeps settings open and clears pro again.
        Launch.Device.store.addPurchase("filter_scheduling", "t");
        until(bm::isPro);
        assertFalse(menu(R.id.settings_overflow_button, R.id.nav_consume_pro).isFinishing());
        until(() -> !bm.isPro());
    }

    List<String> names(ViewGroup list) {
        // Collects each row's list_item_text in view order, so the order shown on screen can be
        // compared with a list.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_text)).getText().toString());
        return names;
    }

    @Test
    public void presetsSortedTapApplies() {
        RecyclerView list = Robolectric.buildActivity(PresetFiltersActivity.class).setup().get().findViewById(R.id.filter_list);
        until(() -> list.getChildCount() == 7);
        // Presets are listed alphabetically.
        assertEquals(Arrays.asList("Amber", "Blue light", "Dim", "Night", "Reading", "Red", "Warm"), names(list));
        // Preset rows hide their remove button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.list_item_remove_button).getVisibility());
        // Tapping the third row, Dim, starts the service with Dim's filter id.
        list.getChildAt(2).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals((long) app.filterRepository.getFilterByName("Dim").filterId, started.getLongExtra("FILTER_ID", 0));
    }

    @Test
    public void myFiltersFoldCaseAndRemoveWithSchedules() {
        AlarmManager am = app.getSystemService(AlarmManager.class);
        ScheduleDaoImpl dao = (ScheduleDaoImpl) app.scheduleRepository.database.scheduleDao();
        // Each of the three user filters gets a schedule inserted through the generated DAO, and
        // two alarms, one for each pending-intent kind 0 and 1, for six in all.
        for (String name : new String[]{"beta", "Gamma", "Alpha"}) {
            Schedule s = new Schedule(name + " schedule");
            s.filterId = app.filterRepository.insert(new Filter(name, 500, 0, 0, 0, 0, false));
            s.scheduleId = dao.__insertionAdapterOfSchedule.insertAndReturnId(s);
            for (int a = 0; a < 2; a++) am.set(AlarmManager.RTC, 1000, s.createPendingIntent(app, a));
        }
        RecyclerView list = Robolectric.buildActivity(MyFiltersActivity.class).setup().get().findViewById(R.id.filter_list);
        until(() -> list.getChildCount() == 3);
        // Sorting ignores case, so "beta" comes between "Alpha" and "Gamma".
        assertEquals(Arrays.asList("Alpha", "beta", "Gamma"), names(list));
        // Removing beta also deletes its schedule (3 to 2) and cancels its two alarms (6 to 4).
        list.getChildAt(1).findViewById(R.id.list_item_remove_button).performClick();
        until(() -> names(list).equals(Arrays.asList("Alpha", "Gamma")));
        assertNull(app.filterRepository.getFilterByName("beta"));
        assertEquals(2, app.scheduleRepository.getAllSchedules().size());
        assertEquals(4, shadowOf(am).getScheduledAlarms().size());
        // A rename and an insert reach the list in one update: each row shows its own filter.
        Filter gamma = app.filterRepository.getFilterByName("Gamma");
        gamma.name = "Polar";
        // The transaction commits the rename and the insert together, so the list receives them as
        // one change.
        app.filterRepository.database.beginTransaction();
        try {
            app.filterRepository.update(gamma);
            app.filterRepository.insert(new Filter("Beacon", 500, 0, 0, 0, 0, false));
            app.filterRepository.database.setTransactionSuccessful();
        } finally {
            app.filterRepository.database.endTransaction();
        }
        until(() -> list.getChildCount() == 3);
        // The result is sorted again: the new Beacon and the renamed Polar are each placed by
        // their own name.
        assertEquals(Arrays.asList("Alpha", "Beacon", "Polar"), names(list));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Mistify", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
