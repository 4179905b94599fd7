package app.billing;

import androidx.lifecycle.o_2;

import com.ixtato.mistify.application.MistifyApplication;

import app.schedule.Schedule;
import app.util.AppLog;

public class ScheduleAllRunnable implements Runnable {

    public ScheduleAllRunnable(o_2 owner) {}

    @Override
    public void run() {
        for (Schedule s : MistifyApplication.instance.scheduleRepository.getAllSchedules()) {
            s.scheduleAlarms(MistifyApplication.instance);
            AppLog.info("Scheduled %s", s.name);
        }
    }
}
