/*
 * Runnable for the step after a schedule has been stored. It shows a short snackbar on the
 * activity's outer view and asks the schedule to set its alarms. It then opens the alarm note
 * screen unless the "shown_alarm_note" preference is true, and finally finishes the activity.
 * Because it touches views, it belongs on the main thread.
 */
package app.schedule2;

import android.content.Intent;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.AlarmDialogActivity.AlarmDialogActivity;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.application.MistifyApplication;

import app.schedule.Schedule;

public class ScheduleCreatedNotifier implements Runnable
    {
        private final ScheduleActivity activity;
        private final Schedule schedule;
        public ScheduleCreatedNotifier(ScheduleActivity activity, Schedule schedule)
        {
            this.activity = activity;
            this.schedule = schedule;
        }

        @Override
        public void run()
        {
            Snackbar.make(activity.mOutside,
                    activity.mOutside.getResources().getText(
                        R.string.toast_filter_schedule_created), BaseTransientBottomBar.LENGTH_SHORT).show();
            schedule.scheduleAlarms(activity);
            // A missing key counts as false, so the note opens; nothing here sets the key, so it
            // keeps opening until other code does.
            boolean showedAlarmScheduleNote = MistifyApplication.instance.preferences.getBoolean("shown_alarm_note", Boolean.FALSE);
            if (!showedAlarmScheduleNote)
            {
                Intent alarmDialogIntent = new Intent(activity, AlarmDialogActivity.class);
                activity.startActivity(alarmDialogIntent);
            }
            activity.finish();
        }
    }
