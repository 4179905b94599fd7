/*
 * Dialog button handler that opens the system screen where the user can allow exact alarms,
 * starting it from the held schedule activity; the clicked dialog and button index are ignored.
 */
package app.schedule2;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;

public class ExactAlarmSettingsListener implements DialogInterface.OnClickListener
{
    private final ScheduleActivity activity;

    public ExactAlarmSettingsListener(ScheduleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
