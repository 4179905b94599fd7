/*
 * Checks when a schedule turns the filter on straight away and where it sets its on and off
 * alarms, with the Joda clock fixed to a known Wednesday. sched() fixes the clock and builds a
 * schedule, and pro() buys the product that scheduling needs. Each test then reads the single
 * alarm from the shadow AlarmManager. tearDown hands the clock back to the system, so the fixed
 * time does not leak into other tests.
 */
package app.schedule;

import static com.ixtato.mistify.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;

import com.ixtato.mistify.Launch;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.MainActivity;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.database.AppDatabase;

import java.util.List;

import app.util.TimeFormatter;

import org.joda.time.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAlarmsTest {
    MistifyApplication app;
    ShadowAlarmManager am;

    @Before
    public void setUp() {
        app = MistifyApplication.instance;
        am = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        until(() -> !AppDatabase.isFirstInstall);
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    public static void pro() {
        Launch.Device.store.addPurchase("filter_scheduling", "token");
        until(() -> MistifyApplication.instance.billingManager.isPro());
    }

    /** Wednesday 11 June 2025, plus days, at hour:00. */
    public static long at(int days, int hour) {
        return new DateTime(2025, 6, 11, hour, 0).plusDays(days).getMillis();
    }

    /** Now: Wednesday at nowHour. Days: 1 = Monday .. 7 = Sunday. */
    public static Schedule sched(int nowHour, int on, int off, int... days) {
        DateTimeUtils.setCurrentMillisFixed(at(0, nowHour));
        // Index 0 is unused, so day numbers 1 to 7 index the array directly.
        boolean[] d = new boolean[8];
        for (int day : days) d[day] = true;
        Schedule s = new Schedule("Night");
        s.setScheduleId(5);
        s.filterId = 1;
        s.onHour = on;
        s.offHour = off;
        s.monday = d[1]; s.tuesday = d[2]; s.wednesday = d[3]; s.thursday = d[4];
        s.friday = d[5]; s.saturday = d[6]; s.sunday = d[7];
        return s;
    }

    void alarm(int action, long when) {
        // Exactly one alarm must be set, at the given time, and its intent's ACTION extra must
        // equal action (-1 if the extra is absent).
        List<ShadowAlarmManager.ScheduledAlarm> alarms = am.getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(when, alarms.get(0).triggerAtTime);
        assertEquals(action, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("ACTION", -1));
    }

    void switchedOn(long offAt) {
        // Turning on at once starts MainActivity and sets the off alarm with action 1; both happen
        // asynchronously, hence the wait.
        until(() -> shadowOf(app).peekNextStartedActivity() != null && !am.getScheduledAlarms().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        alarm(1, offAt);
    }

    @Test
    public void onInsideLastNightsWindowOffToday() {
        pro();
        // Now is Wednesday 03:00, with 22:00 to 06:00 on Tuesday. Tuesday's window runs until
        // Wednesday 06:00, so the filter is on and the off alarm is today at 06:00.
        sched(3, 22, 6, 2).scheduleAlarms(app);
        switchedOn(at(0, 6));
    }

    @Test
    public void onInsideTodaysWindowOffToday() {
        pro();
        sched(19, 18, 22, 3).scheduleAlarms(app);
        switchedOn(at(0, 22));
    }

    @Test
    public void onAfterTodaysOnTimeOvernightOffTomorrow() {
        pro();
        // Wednesday 23:00 is past the 22:00 start of an overnight window, so the filter turns on
        // and goes off Thursday 06:00.
        sched(23, 22, 6, 3).scheduleAlarms(app);
        switchedOn(at(1, 6));
    }

    @Test
    public void otherwiseOnAlarmLaterToday() {
        pro();
        // At Wednesday noon, before the 18:00 start, only an on alarm (action 0) is set, for today
        // at 18:00.
        sched(12, 18, 22, 3).scheduleAlarms(app);
        alarm(0, at(0, 18));
    }

    @Test
    public void onAlarmLaterDayThisWeek() {
        pro();
        // With Monday and Friday scheduled, from Wednesday noon the next on is Friday, two days
        // on.
        sched(12, 18, 22, 1, 5).scheduleOnAlarm(app);
        alarm(0, at(2, 18));
    }

    @Test
    public void onAlarmWrapsFromScheduledTodayPastItsTime() {
        pro();
        // Wednesday is scheduled but 18:00 has passed, so the next on is Monday, five days on.
        // With only Tuesday scheduled, Wednesday noon waits six days.
        sched(23, 18, 22, 1, 3).scheduleOnAlarm(app);
        alarm(0, at(5, 18));
    }

    @Test
    public void onAlarmWrapsFromUnscheduledDay() {
        pro();
        sched(12, 18, 22, 2).scheduleOnAlarm(app);
        alarm(0, at(6, 18));
    }

    @Test
    public void offAlarmUnsetWhenLastNightWasNotScheduled() {
        pro();
        // At Wednesday 03:00, the off alarm would belong to Tuesday's overnight window, and
        // Tuesday is not scheduled, so nothing is set.
        sched(3, 22, 6, 3).scheduleOffAlarm(app);
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    @Test
    public void withoutExactAlarmPermissionNotifies() {
        pro();
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Without exact-alarm permission, no alarm is set and notification 200 tells the user
        // instead.
        sched(12, 18, 22, 3).scheduleOnAlarm(app);
        assertTrue(am.getScheduledAlarms().isEmpty());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200);
        assertEquals(app.getString(R.string.notification_config_issue_title), n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelAlarmsCancelsBoth() {
        pro();
        Schedule s = sched(12, 18, 22, 3);
        s.scheduleOnAlarm(app);
        s.scheduleOffAlarm(app);
        assertEquals(2, am.getScheduledAlarms().size());
        s.cancelAlarms(app);
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    static <T extends Parcelable> T copy(T t, Parcelable.Creator<T> creator) {
        // The position must be rewound to 0 after writing, or the creator would read from the end.
        Parcel p = Parcel.obtain();
        t.writeToParcel(p, 0);
        p.setDataPosition(0);
        return creator.createFromParcel(p);
    }

    @Test
    public void parcelRoundTrips() {
        Schedule s = sched(12, 22, 7, 1, 7);
        s.onMinute = 30;
        s.offMinute = 15;
        s.autoBrightnessEnabled = true;
        NamedSchedule n = new NamedSchedule();
        n.schedule = s;
        n.label = "Red";
        assertEquals(s, copy(s, Schedule.CREATOR));
        assertEquals(n, copy(n, NamedSchedule.CREATOR));
        // The off day schedule keeps the off time 07:15 and the Monday and Sunday flags, with kind
        // 1.
        DaySchedule off = copy(s.toOffDaySchedule(), DaySchedule.CREATOR);
        assertEquals("07:15", TimeFormatter.format(off));
        assertTrue(off.kind == 1 && off.monday && off.sunday && !off.saturday);
    }
}
