/*
 * Runnable that hides the schedule activity's overlap warning and removes it from layout; because
 * it changes a view, it belongs on the main thread.
 */
package app.schedule2;

import android.view.View;

import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;

public class HideOverlapWarning implements Runnable
{
    private final ScheduleActivity activity;
    public HideOverlapWarning(ScheduleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.mOverlapWarning.setVisibility(View.GONE);
    }
}
