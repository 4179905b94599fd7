/*
 * Models a weekly on/off timer for a filter and turns it into AlarmManager alarms that broadcast
 * to AlarmReceiver. scheduleAlarms is the entry point: it checks whether the current moment
 * already falls inside an active window and either switches on at once through switchOnNow, which
 * then arms the off alarm, or arms the next on alarm. scheduleOnAlarm and scheduleOffAlarm each
 * compute one time, cancel the matching pending alarm and set an exact one, and both return early
 * unless the billing manager reports Pro. The on and off alarms share the schedule id as request
 * code and differ only by intent action, which createPendingIntent and cancelAlarms rely on.
 * Instances also travel as Parcels and as Gson JSON under the serialized names.
 */
package app.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixtato.mistify.AlarmReceiver;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.MainActivity;
import com.ixtato.mistify.application.MistifyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import app.util.TimeFormatter;
import app.util.AppLog;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Minutes;

public class Schedule implements android.os.Parcelable {
    /**
     * Boxed and null until setScheduleId is called; createPendingIntent, createContentIntent and
     * writeToParcel unbox it, so it must be set before any of them runs.
     */
    @SerializedName("mScheduleId")
    public Long scheduleId;

    @SerializedName("mName")
    public String name;

    /**
     * Looked up in the filter repository by switchOnNow and sent in every alarm and launch intent.
     */
    @SerializedName("mFilterId")
    public long filterId;

    //The hour at which the schedule switches on.
    @SerializedName("mOnHour")
    public int onHour;

    //The minute at which the schedule switches on.
    @SerializedName("mOnMin")
    public int onMinute;

    //The hour at which the schedule switches off.
    @SerializedName("mOffHour")
    public int offHour;

    //The minute at which the schedule switches off.
    @SerializedName("mOffMin")
    public int offMinute;

    //Active on Sundays
    @SerializedName("mSun")
    public boolean sunday;

    //Active on Mondays
    @SerializedName("mMon")
    public boolean monday;

    //Active on Tuesdays
    @SerializedName("mTues")
    public boolean tuesday;

    //Active on Wednesdays
    @SerializedName("mWed")
    public boolean wednesday;

    //Active on Thursdays
    @SerializedName("mThurs")
    public boolean thursday;

    //Active on Fridays
    @SerializedName("mFri")
    public boolean friday;

    //Active on Saturdays
    @SerializedName("mSat")
    public boolean saturday;

    //Whether auto brightness is enabled for this schedule
    @SerializedName("mAutoBrightnessEnabled")
    public boolean autoBrightnessEnabled;

    /**
     * Leaves scheduleId null and every time and day at zero or false.
     */
    public Schedule(String name) {
        this.name = name;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public final void switchOnNow(final Context context) {

        // The repository lookup runs off the calling thread; if the filter no longer exists, no
        // activity is started and no off alarm is set.
        new Thread(() -> {
            if (MistifyApplication.instance.filterRepository.getFilterById(filterId) == null) {
                return;
            }
            // Only starting the activity is posted to the main looper; scheduleOffAlarm below
            // still runs on this background thread, so the off alarm may be set before the
            // activity opens.
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK is required because the context here may be a receiver or application
                // context rather than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FILTER_ID", filterId);
                intent.putExtra("SCHEDULE_ID", scheduleId);
                context.startActivity(intent);
            });
            scheduleOffAlarm(context);
        }).start();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Schedule other = (Schedule) obj;
        // Compares every field, so two schedules differing only in name or id are not equal;
        // hashCode hashes the same fields, keeping the two consistent.
        return filterId == other.filterId &&
                onHour == other.onHour &&
                onMinute == other.onMinute &&
                offHour == other.offHour &&
                offMinute == other.offMinute &&
                sunday == other.sunday &&
                monday == other.monday &&
                tuesday == other.tuesday &&
                wednesday == other.wednesday &&
                thursday == other.thursday &&
                friday == other.friday &&
                saturday == other.saturday &&
                autoBrightnessEnabled == other.autoBrightnessEnabled &&
                Objects.equals(scheduleId, other.scheduleId) &&
                Objects.equals(name, other.name);

    }

    @Override
    public int hashCode() {
        return Objects.hash(scheduleId, name, filterId, onHour, onMinute, offHour, offMinute,
                sunday, monday, tuesday, wednesday, thursday, friday, saturday,
                autoBrightnessEnabled);
    }

    /**
     * action 0 is the on alarm and 1 the off alarm; scheduleOnAlarm, scheduleOffAlarm and
     * cancelAlarms pass these same values so their intents match.
     */
    public final PendingIntent createPendingIntent(final Context context, int action) {
        AppLog.debug("creating pending intent for filterid: %s", filterId);
        Intent intent = new Intent(context, AlarmReceiver.class);
        Bundle extras = new Bundle();
        extras.putLong("SCHEDULE_ID", scheduleId);
        extras.putLong("FILTER_ID", filterId);
        extras.putInt("ACTION",action);
        intent.putExtras(extras);
        // Extras do not tell PendingIntents apart, so the action keeps the on and off alarms separate.
        intent.setAction("com.ixtato.mistify.ALARM_" + action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The long id is narrowed to an int request code; FLAG_UPDATE_CURRENT keeps one
            // PendingIntent per id and action and replaces its extras with the latest values.
            return PendingIntent.getBroadcast(context, scheduleId.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, scheduleId.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Rebuilds both PendingIntents with the same id and actions used when they were set, which is
     * what lets AlarmManager match and remove them.
     */
    public void cancelAlarms(final Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(createPendingIntent(context, 0));
            alarmManager.cancel(createPendingIntent(context, 1));
        }
    }

    /**
     * Opens MainActivity and is handed to AlarmClockInfo as the intent for showing the upcoming
     * alarm; SINGLE_TOP reuses the activity if it is already on top.
     */
    public final PendingIntent createContentIntent() {
        Intent intent = new Intent(MistifyApplication.instance, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(
                    MistifyApplication.instance,
                    scheduleId.intValue(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(
                    MistifyApplication.instance,
                    scheduleId.intValue(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return contentIntent;
    }

    /**
     * Kind 1 with the off time and this schedule's weekdays; toOnDaySchedule below is the same
     * with kind 0 and the on time.
     */
    public DaySchedule toOffDaySchedule() {
        return new DaySchedule(
                1, // off
                sunday,
                monday,
                tuesday,
                wednesday,
                thursday,
                friday,
                saturday,
                offHour,
                offMinute
        );
    }

    public DaySchedule toOnDaySchedule() {
        return new DaySchedule(
                0, // on
                sunday,
                monday,
                tuesday,
                wednesday,
                thursday,
                friday,
                saturday,
                onHour,
                onMinute
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, name, filter, the four time ints, the
        // weekday array Sunday first, then auto brightness as 1/0.
        dest.writeLong(scheduleId);
        dest.writeString(name);
        dest.writeLong(filterId);
        dest.writeInt(onHour);
        dest.writeInt(onMinute);
        dest.writeInt(offHour);
        dest.writeInt(offMinute);
        dest.writeBooleanArray(new boolean[] {sunday,monday,tuesday,wednesday,thursday,friday, saturday});
        dest.writeInt(autoBrightnessEnabled ? 1 : 0);
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new Schedule(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public Schedule(Parcel in) {
        scheduleId = in.readLong();
        name = in.readString();
        filterId = in.readLong();
        onHour = in.readInt();
        onMinute = in.readInt();
        offHour = in.readInt();
        offMinute = in.readInt();
        // Seven entries to match the array written by writeToParcel; index 0 is Sunday and index 6
        // Saturday.
        boolean[] weekdays = new boolean[7];
        in.readBooleanArray(weekdays);
        sunday = weekdays[0];
        monday = weekdays[1];
        tuesday = weekdays[2];
        wednesday = weekdays[3];
        thursday = weekdays[4];
        friday = weekdays[5];
        saturday = weekdays[6];
        autoBrightnessEnabled = in.readInt() == 1;
    }

    public void scheduleAlarms(Context context) {
        AppLog.debug("------------------------");
        AppLog.debug("Scheduling: %s", name);
        // Joda numbers days Monday 1 to Sunday 7; yesterday and tomorrow are taken from midnight
        // so they wrap, e.g. on a Monday yesterday is 7.
        DateTime datetime = new DateTime();
        int currentDay = datetime.getDayOfWeek();
        int yesterday = datetime.withTimeAtStartOfDay().minusDays(1).getDayOfWeek();
        int tomorrow = datetime.withTimeAtStartOfDay().plusDays(1).getDayOfWeek();

        // get the days of the schedule and order them
        ArrayList<Integer> days = new ArrayList<>();
        if (monday) {
            days.add(DateTimeConstants.MONDAY);
        }
        if (tuesday) {
            days.add(DateTimeConstants.TUESDAY);
        }
        if (wednesday) {
            days.add(DateTimeConstants.WEDNESDAY);
        }
        if (thursday) {
            days.add(DateTimeConstants.THURSDAY);
        }
        if (friday) {
            days.add(DateTimeConstants.FRIDAY);
        }
        if (saturday) {
            days.add(DateTimeConstants.SATURDAY);
        }
        if (sunday) {
            days.add(DateTimeConstants.SUNDAY);
        }

        AppLog.debug("scheduled days: " + days.toString() + " - TODAY: " + currentDay);

        // Sorts ascending by Joda day number, so Monday comes first.
        Collections.sort(days);

        // Step past the scheduled days that fall before today.
        for (int dayIndex = 0; dayIndex < days.size() && days.get(dayIndex) < currentDay; dayIndex++) {
        }

        // Check if we should turn on immediately
        long onTimeMillis = datetime
                .withHourOfDay(onHour)
                .withMinuteOfHour(onMinute)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0)
                .getMillis();
        long offTimeMillis = datetime
                .withHourOfDay(offHour)
                .withMinuteOfHour(offMinute)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0)
                .getMillis();
        long now = datetime.getMillis();
        // Overnight window that began yesterday: on 22:00, off 06:00, now 03:00 Tuesday with
        // Monday scheduled gives on at or after off, now before 06:00 and yesterday in days, so it
        // switches on. Equal on and off times also count as overnight in this test.
        if (onTimeMillis >= offTimeMillis && now < offTimeMillis && days.contains(yesterday)) {
            AppLog.debug("%s switching on immediately since the scheduled on time has passed (yesterday) and the off time is later today.", name);
            switchOnNow(context);
        } else if (days.contains(currentDay) && now > onTimeMillis && now < offTimeMillis) {
            AppLog.debug("%s switching on immediately since the scheduled on time has passed (earlier today) and the off time is later today.", name);
            switchOnNow(context);
        } else if (days.contains(currentDay) && onTimeMillis < now && offTimeMillis <= onTimeMillis) {
            AppLog.debug("%s switching on immediately since the scheduled on time has passed (earlier today) and the off time is tomorrow.", name);
            switchOnNow(context);
        } else {
            // Outside every window, including a scheduled day whose off time has passed, so only
            // the next on alarm is armed here.
            scheduleOnAlarm(context);
        }

    }

    public void scheduleOffAlarm(Context context) {

        // Non-Pro users return before any alarm is cancelled or set.
        if (!MistifyApplication.instance.billingManager.isPro()){
            AppLog.debug("User is not Pro - not scheduling off event");
            return;
        }

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {

            DateTime datetime = new DateTime();

            DateTime onDatetime = datetime.withHourOfDay(onHour)
                    .withMinuteOfHour(onMinute)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0);
            DateTime offDatetime = datetime.withHourOfDay(offHour)
                    .withMinuteOfHour(offMinute)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0);

            int currentDay = datetime.getDayOfWeek();
            // Monday minus one day gives Sunday, 7, so the week wraps correctly.
            int yesterday = datetime.minusDays(1).getDayOfWeek();

            // get the days of the schedule and order them
            ArrayList<Integer> days = new ArrayList<>();

            if (monday) {
                days.add(DateTimeConstants.MONDAY);
            }
            if (tuesday) {
                days.add(DateTimeConstants.TUESDAY);
            }
            if (wednesday) {
                days.add(DateTimeConstants.WEDNESDAY);
            }
            if (thursday){
                days.add(DateTimeConstants.THURSDAY);
            }
            if (friday) {
                days.add(DateTimeConstants.FRIDAY);
            }
            if (saturday) {
                days.add(DateTimeConstants.SATURDAY);
            }
            if (sunday) {
                days.add(DateTimeConstants.SUNDAY);
            }
            Collections.sort(days);

            // Initialise to null, if the schedule is skewed through midnight and is not set for turning off **tomorrow**, then it should be left null
            DateTime turnOffDatetime = null;

            // Off at or before on on the same clock day means the window crosses midnight; from
            // 22:00 to 06:00 minutesBetween gives -960, so this is true.
            boolean scheduledToLeftOnOverMidnight = (Minutes.minutesBetween(onDatetime, offDatetime).getMinutes() <= 0);
            /* if the schedule goes over midnight and if off time is after midnight */
            if(scheduledToLeftOnOverMidnight) {
                // If the current time is before the on time for this schedule, it should have been turned on last night so set off-time to today
                if(datetime.isBefore(onDatetime)) {
                    // Example: on 22:00, off 06:00, now 03:00 gives 06:00 today, but only when
                    // yesterday is a scheduled day.
                    AppLog.debug("%s switched on last night and will switch off later today", name);
                    // but only if it should've been on last night
                    if(days.contains(yesterday))
                        turnOffDatetime = datetime.withTimeAtStartOfDay().withHourOfDay(offHour).withMinuteOfHour(offMinute).withSecondOfMinute(0).withMillisOfSecond(0);
                    // leave it null, as this schedule should've not been on yesterday, so there would be no off-time
                } else { // if we've already passed the on time for this schedule, the turn-off time is always tomorrow, regardless of whether today is an on-date or not
                    AppLog.debug("%s will switch off tomorrow", name);
                    // Example: on 22:00, off 06:00, now 23:00 gives 06:00 tomorrow.
                    turnOffDatetime = datetime.withTimeAtStartOfDay().plusDays(1).withHourOfDay(offHour).withMinuteOfHour(offMinute).withSecondOfMinute(0).withMillisOfSecond(0);
                }
            } else {
                // Example: on 18:00, off 22:00 gives an off time of 22:00 today.
                AppLog.debug("%s will switch off later today", name);
                // If the schedule is set to turn off on the **same day** it's set to turn on, on any day
                // Meaning that if the on time is 18:00 and the off time is 22:00, then the off time is today
                turnOffDatetime = datetime.withHourOfDay(offHour).withMinuteOfHour(offMinute).withSecondOfMinute(0).withMillisOfSecond(0);
            }
            PendingIntent pendingIntent = createPendingIntent(context, 1);
            // Cancelling first clears any earlier off alarm for this schedule, so when
            // turnOffDatetime stays null no old off alarm is left behind.
            alarmManager.cancel(pendingIntent);

            if (turnOffDatetime != null) {
                // Schedule an alarm
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before Android M an exact RTC_WAKEUP alarm is used; from M on setAlarmClock
                    // is used instead, and only when exact alarms are allowed.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, turnOffDatetime.getMillis(), pendingIntent);
                } else {
                    if (TimeFormatter.canScheduleExactAlarms(context)) {
                        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(turnOffDatetime.getMillis(), createContentIntent());
                        alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                    } else {
                        // Without exact-alarm permission no off alarm is set at all; the user is
                        // told through a notification instead.
                        TimeFormatter.showNotification(context,
                                context.getString(R.string.notification_config_issue_title),
                                context.getString(R.string.set_exact_alarm_permission_required_notification));
                    }
                }
            }
        }
        // Logged on every path past the Pro check, including when no AlarmManager or no off time
        // was found.
        AppLog.debug("SCHEDULED!");
    }

    public void scheduleOnAlarm(Context context) {

        if (!MistifyApplication.instance.billingManager.isPro()) {
            AppLog.debug("User is not Pro - not scheduling on event");
            return;
        }

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {

            DateTime datetime = new DateTime();
            // Joda day number, Monday 1 to Sunday 7, compared below against the sorted scheduled
            // days.
            int currentDay = datetime.getDayOfWeek();

            // get the days of the schedule and order them
            ArrayList<Integer> days = new ArrayList<>();
            if (monday) {
                days.add(DateTimeConstants.MONDAY);
            }
            if (tuesday) {
                days.add(DateTimeConstants.TUESDAY);
            }
            if (wednesday) {
                days.add(DateTimeConstants.WEDNESDAY);
            }
            if (thursday) {
                days.add(DateTimeConstants.THURSDAY);
            }
            if (friday) {
                days.add(DateTimeConstants.FRIDAY);
            }
            if (saturday) {
                days.add(DateTimeConstants.SATURDAY);
            }
            if (sunday) {
                days.add(DateTimeConstants.SUNDAY);
            }
            Collections.sort(days);

            // Find the first scheduled day after today.
            int firstScheduledDay = -1;
            // Since days is ascending, the first entry above today is the nearest scheduled day
            // later this week; -1 means none remain after today.
            for (int day : days) {
                if (day > currentDay) {
                    // Today is before this day scheduled
                    firstScheduledDay = day;
                    break;
                }
            }

            DateTime when;
            // Every branch below either keeps today's on time or counts whole days forward from
            // midnight today and then applies the on time.
            if (days.contains(currentDay)) {
                // Today is a scheduled day; check whether today's on time has already passed.
                if (datetime.getMillis() > datetime.withHourOfDay(onHour).withMinuteOfHour(onMinute).withSecondOfMinute(0).withMillisOfSecond(0).getMillis()) {

                    // No scheduled day later this week, so wrap around to the first scheduled day next week.
                    if (firstScheduledDay < 0) {
                        // Wrap to next week: today Friday (5), days [1, 3] gives 2 days left plus
                        // 1 into next week, so 3 days, landing on Monday; days.get(0) is the
                        // earliest scheduled day because the list is sorted.
                        int daysLeftThisWeek = (DateTimeConstants.DAYS_PER_WEEK - currentDay);
                        int daysIntoNextWeek = days.get(0);
                        int daysUntilNextSchedule = (daysLeftThisWeek + daysIntoNextWeek);
                        AppLog.debug( name + " will switch on in " + daysUntilNextSchedule + " days");
                        // start from midnight today and add daysUntilNextSchedule days
                        when = datetime.withTimeAtStartOfDay().plusDays(daysUntilNextSchedule).withHourOfDay(onHour).withMinuteOfHour(onMinute).withSecondOfMinute(0).withMillisOfSecond(0);
                    } else {
                        //Switch on the next time it's a scheduled day (eg. today + diff days).
                        int daysUntilNextSchedule = firstScheduledDay - currentDay;
                        // Example: today Tuesday (2), days [1, 3, 5] gives firstScheduledDay 3, so
                        // 1 day ahead.
                        AppLog.debug( name + " will switch on in " + daysUntilNextSchedule + " days");
                        // start from midnight today and add daysUntilNextSchedule days
                        when = datetime.withTimeAtStartOfDay().plusDays(daysUntilNextSchedule).withHourOfDay(onHour).withMinuteOfHour(onMinute).withSecondOfMinute(0).withMillisOfSecond(0);
                    }
                } else {
                    // Today's on time hasn't passed yet, so switch on later today.
                    AppLog.debug("%s will switch on later today", name);
                    // Today's on time is still ahead; seconds and millis are zeroed so the alarm
                    // fires on the minute.
                    when = datetime.withHourOfDay(onHour).withMinuteOfHour(onMinute).withSecondOfMinute(0).withMillisOfSecond(0);
                }
            } else {
                // today is not a scheduled day
                if (firstScheduledDay < 0) {
                    // Same wrap, used when today is unscheduled and no scheduled day follows it
                    // this week; e.g. today Sunday (7), days [2] gives 0 + 2 = 2 days, landing on
                    // Tuesday.
                    int daysLeftThisWeek = (DateTimeConstants.DAYS_PER_WEEK - currentDay);
                    int daysIntoNextWeek = days.get(0);
                    int daysUntilNextSchedule = (daysLeftThisWeek + daysIntoNextWeek);
                    AppLog.debug( name + " will switch on in " + daysUntilNextSchedule + " days");
                    // start from midnight today and add daysUntilNextSchedule days
                    when = datetime.withTimeAtStartOfDay().plusDays(daysUntilNextSchedule).withHourOfDay(onHour).withMinuteOfHour(onMinute).withSecondOfMinute(0).withMillisOfSecond(0);
                } else {
                    //Switch on the next time it's a scheduled day (eg. today + diff days).
                    int daysUntilNextSchedule = (firstScheduledDay - currentDay);
                    // No time-of-day check is needed here because the target is always a later
                    // day.
                    AppLog.debug( name + " will switch on in " + daysUntilNextSchedule + " days");
                    // start from midnight today and add daysUntilNextSchedule days
                    when = datetime.withTimeAtStartOfDay().plusDays(daysUntilNextSchedule).withHourOfDay(onHour).withMinuteOfHour(onMinute).withSecondOfMinute(0).withMillisOfSecond(0);
                }
            }
            // Cancel then set replaces any earlier on alarm for this schedule instead of adding a
            // second one.
            PendingIntent pendingIntent = createPendingIntent(context, 0);
            alarmManager.cancel(pendingIntent);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Exact RTC_WAKEUP alarm before Android M; from M on an alarm clock entry whose
                // tap opens createContentIntent.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, when.getMillis(), pendingIntent);
            } else {
                if (TimeFormatter.canScheduleExactAlarms(context)) {
                    AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(when.getMillis(), createContentIntent());
                    alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                } else {
                    // Without exact-alarm permission no on alarm is set; the user is notified
                    // instead.
                    TimeFormatter.showNotification(context,
                            context.getString(R.string.notification_config_issue_title),
                            context.getString(R.string.set_exact_alarm_permission_required_notification));
                }
            }
        }
        // Logged on every path past the Pro check, including when no AlarmManager was available.
        AppLog.debug("SCHEDULED!");
    }
}
