package com.ixtato.mistify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.service.MistifyAccessibilityService;

import app.schedule.Schedule;

/**
 * Receives a schedule's alarms (Schedule.createPendingIntent): ACTION 0 switches the schedule on
 * and sets its next on alarm; ACTION 1 asks the service to switch its filter off and sets the
 * schedule's next on alarm too, which a schedule switched on at once has none of.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final long scheduleId = intent.getLongExtra("SCHEDULE_ID", -1);
        final long filterId = intent.getLongExtra("FILTER_ID", -1);
        final int action = intent.getIntExtra("ACTION", -1);
        final Context appContext = context.getApplicationContext();
        switch (action) {
            case 1:
                // A negative filter id asks the service to switch that filter off.
                Intent off = new Intent(appContext, MistifyAccessibilityService.class);
                off.putExtra("FILTER_ID", -filterId);
                off.putExtra("SCHEDULE_ID", scheduleId);
                appContext.startService(off);
                // Falls through: the schedule's next on alarm is set as for ACTION 0.
            case 0:
                // The lookup reads the database, so it runs off the main thread; goAsync keeps the
                // broadcast alive until it is done (it is null when onReceive is called directly).
                final PendingResult pending = goAsync();
                new Thread(() -> {
                    try {
                        Schedule schedule = MistifyApplication.instance.scheduleRepository.getScheduleById(scheduleId);
                        if (schedule != null) {
                            if (action == 0) schedule.switchOnNow(appContext);
                            schedule.scheduleOnAlarm(appContext);
                        }
                    } finally {
                        if (pending != null) pending.finish();
                    }
                }).start();
                break;
            default:
                break;
        }
    }
}
