/*
 * Sets alarms for every stored schedule and logs each name; the constructor argument is ignored,
 * and BillingManager runs this on a new thread.
 */
package app.billing;

import androidx.lifecycle.Observer;

import com.ixtato.mistify.application.MistifyApplication;

import app.schedule.Schedule;
import app.util.AppLog;

public class ScheduleAllRunnable implements Runnable {

    public ScheduleAllRunnable(Observer owner) {}

    @Override
    public void run() {
        for (Schedule s : MistifyApplication.instance.scheduleRepository.getAllSchedules()) {
            s.scheduleAlarms(MistifyApplication.instance);
            AppLog.info("Scheduled %s", s.name);
        }
    }
}
