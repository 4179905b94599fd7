package filterdb;

import app.schedule.Schedule;

import java.util.List;

/**
 * Data access for the schedules table; ScheduleDaoImpl runs the SQL.
 */
public interface ScheduleDao {
    List<Schedule> getAllSchedules();
}
