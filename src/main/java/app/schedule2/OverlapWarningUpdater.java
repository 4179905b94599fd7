/*
 * Runnable that fills the schedule activity's overlap warning with the given schedule's name and
 * formatted on and off times, then makes it visible. HideOverlapWarning hides the same view again,
 * and because both change a view, they belong on the main thread.
 */
package app.schedule2;

import android.view.View;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.application.MistifyApplication;

import app.schedule.Schedule;
import app.util.TimeFormatter;

public class OverlapWarningUpdater implements Runnable
{
    private final ScheduleActivity activity;
    private final Schedule schedule;
    public OverlapWarningUpdater(ScheduleActivity activity, Schedule schedule)
    {
        this.activity = activity;
        this.schedule = schedule;
    }

    @Override
    public void run()
    {
        String message = MistifyApplication.instance.getString(R.string.warning_time_overlap);
        activity.mOverlapWarning.setText(
                String.format(message, schedule.name,
                        TimeFormatter.format(schedule.toOnDaySchedule()),
                        TimeFormatter.format(schedule.toOffDaySchedule())));
        activity.mOverlapWarning.setVisibility(View.VISIBLE);
    }
}
