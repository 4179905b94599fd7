/*
 * Robolectric tests that drive the schedule screens, MainActivity's hand-off and AlarmReceiver
 * against a pinned Joda clock and the shadow alarm manager. setUp fixes the clock, waits for the
 * database's first-install work, loads filter 1 and then drains the services started so far.
 * Helpers insert schedules straight through the generated DAO, open ScheduleActivity with or
 * without a schedule extra, fill and submit a new form, wait for the next dialog and consume
 * started intents. Tests call these helpers in sequence and wait with until wherever the app works
 * off the main thread. tearDown destroys every activity opened through open and restores the
 * system clock.
 */
package com.ixtato.mistify.activities;

import static app.schedule.ScheduleAlarmsTest.*;
import static com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity.EXTRA_SCHEDULE;
import static com.ixtato.mistify.TestSupport.await;
import static com.ixtato.mistify.TestSupport.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.ixtato.mistify.AlarmReceiver;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.AlarmDialogActivity.AlarmDialogActivity;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.activities.WelcomeActivity.WelcomeActivity;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.database.AppDatabase;
import com.ixtato.mistify.service.MistifyAccessibilityService;

import java.util.*;

import org.joda.time.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import app.schedule.Filter;
import app.schedule.Schedule;
import filterdb.ScheduleDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {
    MistifyApplication app;
    ShadowAlarmManager am;
    Filter f;
    /**
     * Every controller built by open is kept here so tearDown can destroy it.
     */
    List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = MistifyApplication.instance;
        // The shadow exposes the alarms the app sets, so tests can count them and read their
        // trigger times.
        am = shadowOf(app.getSystemService(AlarmManager.class));
        // Exact alarms are allowed by default; noExactAlarmPermission turns this off to reach the
        // settings dialog.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The clock stays at at(0, 12) for the whole test, so alarm trigger times can be compared
        // with fixed at(...) values; tearDown releases it.
        DateTimeUtils.setCurrentMillisFixed(at(0, 12));
        // Filter 1 is read only after AppDatabase.isFirstInstall has become false. The drain loop
        // that follows empties the started-service queue, so next() sees only services the test
        // itself causes.
        until(() -> !AppDatabase.isFirstInstall);
        f = app.filterRepository.getFilterById(1);
        while (shadowOf(app).getNextStartedService() != null) ;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.destroy();
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Stored, with filter 1, on one day (1 = Monday). */
    Schedule store(String name, int on, int off, int day) {
        // sched and at come from ScheduleAlarmsTest; the day index follows the doc comment, so 3
        // is Wednesday.
        Schedule s = sched(12, on, off, day);
        s.name = name;
        // Clearing the id lets the insert assign a new row id, which is then written back with
        // setScheduleId.
        s.scheduleId = null;
        // Writes directly through the generated DAO's insertion adapter, so the screens under test
        // play no part in storing the schedule.
        s.setScheduleId(((ScheduleDaoImpl) app.scheduleRepository.database.scheduleDao()).__insertionAdapterOfSchedule.insertAndReturnId(s));
        return s;
    }

    ScheduleActivity open(Schedule s) {
        Intent i = new Intent(app, ScheduleActivity.class).putExtra(EXTRA_SCHEDULE, s);
        // setup() runs the activity through create, start and resume, so its views are ready when
        // the method returns.
        ActivityController<ScheduleActivity> c = Robolectric.buildActivity(ScheduleActivity.class, i).setup();
        opened.add(c);
        return c.get();
    }

    ScheduleActivity save() {
        // Opens the form as a new schedule, then sets only the name and the filter. The filter
        // goes into the picker button's tag, which is where a pick from the dialog also ends up
        // (see filterPicker).
        ScheduleActivity a = open(null);
        a.mNameEditText.setText("Night");
        a.mFilterPickerButton.setTag(f);
        // Returns right after the click; callers wait for dialogs or for finishing themselves.
        a.mSetButton.performClick();
        return a;
    }

    Dialog dialog(Dialog old) {
        // Pass null to wait for the first dialog, or an earlier dialog to wait for the one that
        // replaces it.
        until(() -> ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    List<Schedule> all() {
        return app.scheduleRepository.getAllSchedules();
    }

    static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    Intent next(Class<?> c) {
        // Service classes are read from the started-service queue and all others from the
        // started-activity queue; either way the intent is consumed and its component checked.
        Intent i = Service.class.isAssignableFrom(c) ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void mainHandsExtrasOrOpensWelcome() {
        Intent i = new Intent(app, MainActivity.class).putExtra("FILTER_ID", 3L).putExtra("SCHEDULE_ID", 4L);
        // When FILTER_ID and SCHEDULE_ID extras are present, MainActivity finishes at once and
        // forwards both ids to the accessibility service.
        assertTrue(Robolectric.buildActivity(MainActivity.class, i).create().get().isFinishing());
        Intent s = next(MistifyAccessibilityService.class);
        assertEquals(3, s.getLongExtra("FILTER_ID", 0));
        assertEquals(4, s.getLongExtra("SCHEDULE_ID", 0));
        // With no extras and no service created in this test, it finishes and opens
        // WelcomeActivity instead.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        next(WelcomeActivity.class);
    }

    @Test
    public void mainListsOpensAndRemovesSchedules() {
        pro();
        // Creating the service keeps MainActivity from handing off to WelcomeActivity, so it shows
        // its schedule list.
        Robolectric.buildService(MistifyAccessibilityService.class).create();
        Schedule s = store("Night", 8, 9, 3);
        s.scheduleOnAlarm(app);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = a.findViewById(R.id.main_schedule_list);
        // The list fills from a background query, so the test waits for the single row.
        until(() -> list.getChildCount() == 1);
        // A row shows the schedule name and its filter name on two lines.
        assertEquals("Night\n" + f.name, text(list.findViewById(R.id.list_item_text)));
        a.findViewById(R.id.main_add_button).performClick();
        // The add button opens an empty form, while tapping a row (next line) passes the stored
        // schedule.
        assertFalse(next(ScheduleActivity.class).hasExtra(EXTRA_SCHEDULE));
        list.getChildAt(0).performClick();
        assertEquals(s, next(ScheduleActivity.class).getParcelableExtra(EXTRA_SCHEDULE));
        list.findViewById(R.id.list_item_remove_button).performClick();
        // Removing the row deletes the schedule and cancels its alarm; both happen asynchronously.
        until(() -> list.getChildCount() == 0 && am.getScheduledAlarms().isEmpty());
    }

    @Test
    public void saveNewSchedule() {
        pro();
        ScheduleActivity a = save();
        until(a::isFinishing);
        assertEquals(asList(a.schedule), all());
        // The snackbar is the last child added to the activity's root view.
        ViewGroup root = (ViewGroup) a.mOutside.getRootView();
        assertEquals(app.getString(R.string.toast_filter_schedule_created),
                text(((SnackbarContentLayout) root.getChildAt(root.getChildCount() - 1)).messageView));
        // Under the fixed clock, the saved schedule's first alarm is due at at(0, 21).
        assertEquals(at(0, 21), am.getNextScheduledAlarm().triggerAtTime);
        // Saving also starts AlarmDialogActivity; showing it records shown_alarm_note, so the note
        // appears only once.
        Robolectric.buildActivity(AlarmDialogActivity.class, next(AlarmDialogActivity.class)).setup();
        assertTrue(app.preferences.getBoolean("shown_alarm_note", false));
    }

    @Test
    public void overlapRefusedAndWarned() {
        store("Evening", 20, 23, 3);
        // The default form overlaps Evening, so saving is refused with a warning dialog instead of
        // storing.
        ScheduleActivity a = save();
        Dialog d = dialog(null);
        assertEquals(app.getString(R.string.save_warning_time_overlap, "Evening", "20:00", "23:00"),
                text(d.findViewById(android.R.id.message)));
        // Dismissing the warning re-enables the set button, and only Evening remains stored.
        d.findViewById(android.R.id.button1).performClick();
        assertTrue(a.mSetButton.isEnabled());
        assertEquals(1, all().size());
        // The inline warning repeats the clash under the form and is rechecked whenever days or
        // times change.
        until(() -> a.mOverlapWarning.getVisibility() == View.VISIBLE);
        assertEquals("Overlaps with Evening (20:00 to 23:00)", text(a.mOverlapWarning));
        a.mWed.setChecked(false);
        until(() -> a.mOverlapWarning.getVisibility() == View.GONE);
        // Moving the off time re-runs the check, and the warning comes back.
        a.mOffTimePicker.setHour(21);
        until(() -> a.mOverlapWarning.getVisibility() == View.VISIBLE);
    }

    Schedule form(ScheduleActivity a, int on, int off, int day) {
        // Index 0 is Sunday, so the day numbers match store's (1 = Monday); exactly one day is
        // checked.
        CheckBox[] days = {a.mSun, a.mMon, a.mTues, a.mWed, a.mThurs, a.mFri, a.mSat};
        for (int i = 0; i < 7; i++) days[i].setChecked(i == day);
        a.mOnTimePicker.setHour(on);
        a.mOffTimePicker.setHour(off);
        // Calls the same static check the form uses, and returns the clashing stored schedule or
        // null.
        return ScheduleActivity.findOverlappingSchedule(a);
    }

    @Test
    public void overlapRuleEdges() {
        Schedule evening = store("Evening", 20, 23, 3);
        // Weekend runs from Saturday 22:00 past midnight to 07:00 on Sunday.
        Schedule weekend = store("Weekend", 22, 7, 6);
        ScheduleActivity a = open(null);
        // Starting at 23:00 on Wednesday, exactly when Evening ends, does not count as an overlap;
        // ending at 20:00 (next line) when it starts does not either.
        assertNull(form(a, 23, 7, 3));
        assertNull(form(a, 18, 20, 3));
        // Tuesday 22:00 to 21:00 wraps into Wednesday and covers Evening's 20:00 to 23:00.
        assertEquals(evening, form(a, 22, 21, 2));
        // Sunday 05:00 to 06:00 lies inside Weekend's stretch past midnight.
        assertEquals(weekend, form(a, 5, 6, 0));
    }

    @Test
    public void nameClash() {
        pro();
        // The existing schedule is on Monday 08:00 to 09:00, so only its name, not its time,
        // clashes with save().
        store("Night", 8, 9, 1);
        ScheduleActivity a = save();
        Dialog d = dialog(null);
        assertEquals(app.getString(R.string.dialog_message_filter_schedule_name_used, "Night"),
                text(d.findViewById(android.R.id.message)));
        // The negative button cancels the save and leaves the form usable, so pressing set again
        // brings the dialog back.
        d.findViewById(android.R.id.button2).performClick();
        assertTrue(a.mSetButton.isEnabled());
        a.mSetButton.performClick();
        Dialog r = dialog(d);
        // Accepting replaces the old schedule of that name: only the new one remains stored.
        r.findViewById(android.R.id.button1).performClick();
        until(a::isFinishing);
        assertEquals(asList(a.schedule), all());
        ScheduleActivity b = open(a.schedule);
        // The edit form loads its filter in the background, so set is pressed only once the tag is
        // filled.
        until(() -> b.mFilterPickerButton.getTag() != null);
        b.mSetButton.performClick();
        until(b::isFinishing);
        // Re-saving a schedule under its own name raises no new dialog; the latest dialog is still
        // the earlier one.
        assertSame(r, ShadowDialog.getLatestDialog());
        assertEquals(asList(b.schedule), all());
    }

    @Test
    public void noExactAlarmPermission() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        save();
        // Without exact-alarm permission, saving shows a dialog whose positive button leads to the
        // system permission screen.
        TextView button = dialog(null).findViewById(android.R.id.button1);
        assertEquals("Open settings", text(button));
        button.performClick();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        // Nothing is stored while the permission is missing.
        assertTrue(all().isEmpty());
    }

    @Test
    public void filterPicker() {
        // The picker's rows are expected in the order of sortedFilters, which is read once all
        // seven filters are present.
        List<Filter> all = await(app.filterRepository.sortedFilters, l -> l.size() == 7);
        ScheduleActivity a = open(null);
        // Pressing set with no filter chosen shows the filter error instead of saving.
        a.mSetButton.performClick();
        assertEquals(View.VISIBLE, a.mFilterErrorMessage.getVisibility());
        a.mFilterPickerButton.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The list is the first child of the first child of the dialog's content view.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        until(() -> list.getChildCount() == 7);
        for (int i = 0; i < 7; i++) {
            assertEquals(all.get(i).name, text(list.getChildAt(i).findViewById(R.id.list_item_text)));
        }
        // Picking a row shows its name on the button, keeps the Filter in the tag, hides the error
        // and closes the dialog.
        list.getChildAt(6).performClick();
        assertEquals(all.get(6).name, text(a.mFilterPickerButton));
        assertEquals(all.get(6), a.mFilterPickerButton.getTag());
        assertEquals(View.GONE, a.mFilterErrorMessage.getVisibility());
        assertFalse(d.isShowing());
    }

    @Test
    public void alarmReceiverSwitchesOnAndOff() {
        pro();
        Schedule s = store("Night", 10, 14, 3);
        // ACTION 0 with a schedule id switches the schedule on.
        new AlarmReceiver().onReceive(app, new Intent().putExtra("ACTION", 0).putExtra("SCHEDULE_ID", s.scheduleId));
        // Switching on starts MainActivity and sets two alarms; both happen asynchronously, so the
        // test waits for both.
        until(() -> shadowOf(app).peekNextStartedActivity() != null && am.getScheduledAlarms().size() == 2);
        Intent main = next(MainActivity.class);
        // MainActivity receives filter 1, the one store attaches, together with the schedule id.
        assertEquals(1, main.getLongExtra("FILTER_ID", 0));
        assertEquals((long) s.scheduleId, main.getLongExtra("SCHEDULE_ID", 0));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = am.getScheduledAlarms();
        // Both alarms are listed: the off alarm due at at(0, 14) and the next on alarm at at(7,
        // 10).
        assertEquals(asList(at(0, 14), at(7, 10)), asList(alarms.get(0).triggerAtTime, alarms.get(1).triggerAtTime));
        // Switched on at once while its window is open, it has only its off alarm, which sets the next on alarm.
        s.cancelAlarms(app);
        s.scheduleAlarms(app);
        until(() -> shadowOf(app).peekNextStartedActivity() != null && am.getScheduledAlarms().size() == 1);
        next(MainActivity.class);
        // Feeds the pending off alarm's saved intent back through the receiver, as if it had
        // fired.
        new AlarmReceiver().onReceive(app, shadowOf(am.getNextScheduledAlarm().operation).getSavedIntent());
        Intent off = next(MistifyAccessibilityService.class);
        // Switching off sends FILTER_ID -1 to the service along with the schedule id.
        assertEquals(-1, off.getLongExtra("FILTER_ID", 0));
        assertEquals((long) s.scheduleId, off.getLongExtra("SCHEDULE_ID", 0));
        // Once the off alarm has been handled, only the following week's on alarm remains.
        until(() -> am.getScheduledAlarms().size() == 1);
        assertEquals(at(7, 10), am.peekNextScheduledAlarm().triggerAtTime);
    }
}
