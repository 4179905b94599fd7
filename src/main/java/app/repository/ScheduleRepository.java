package app.repository;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.ixtato.mistify.database.AppDatabase;

import filterdb.NamedScheduleQueryCallable;
import filterdb.ScheduleDaoImpl;
import filterdb.ScheduleQueryCallable;

import java.util.List;

import a2.e_2;
import app.schedule.Schedule;
import app.schedule.NamedSchedule;
import r0.h_2;

/**
 * Repository to convert database access queries into readable {@link LiveData} schedule data.
 */
public class ScheduleRepository {

    /**
     * Instance of the repository to be used as a singleton across the application.
     */
    public static ScheduleRepository instance;

    /**
     * Instance of the AppDatabase used for targeted Schedule DAO items instead of the master
     * {@link #schedules} list.
     */
    public final AppDatabase database;

    /**
     * Master list of LiveData containing all schedules.
     */
    public final LiveData<List<NamedSchedule>> schedules;

    /**
     * The schedules list comes from an inner join with filters, so a schedule whose mFilterId
     * matches no filter row is left out of it.
     */
    public ScheduleRepository(AppDatabase database) {
        this.database = database;
        //Sorted schedule LiveData; the result is not kept.
        ScheduleDaoImpl sortedDao = (ScheduleDaoImpl) database.scheduleDao();
        h_2 sortedQuery = h_2.c("SELECT * from schedules ORDER BY mName COLLATE NOCASE ASC", 0);
        sortedDao.db.e.b(new String[]{"schedules"}, false, new ScheduleQueryCallable(sortedDao, sortedQuery));
        //Schedules joined with the names of their filters.
        ScheduleDaoImpl namedDao = (ScheduleDaoImpl) database.scheduleDao();
        // The filter name is aliased as filterName so it does not share the column name mName with
        // schedules.mName in the result row.
        h_2 namedQuery = h_2.c("SELECT schedules.*, filters.mName as filterName from schedules INNER JOIN filters ON filters.mFilterId = schedules.mFilterId ORDER BY mName COLLATE NOCASE ASC",
                0);
        schedules = namedDao.db.e.b(new String[]{"schedules", "filters"}, false,
                new NamedScheduleQueryCallable(namedDao, namedQuery));
    }

    /**
     * Queries the database for the {@link Schedule} object that corresponds with the given
     * schedule id.
     *
     * @param id the unique schedule id corresponding to a {@link Schedule} in the database.
     * @return the schedule object containing all data values, or {@code null} if the id does not
     * exist in the database.
     */
    public Schedule getScheduleById(long id) {
        ScheduleDaoImpl dao = (ScheduleDaoImpl) database.scheduleDao();
        // One bound argument; the query is released in the finally block, after the cursor is
        // closed.
        h_2 query = h_2.c("SELECT * FROM schedules WHERE mScheduleId = ?", 1);
        query.d(1, id);
        dao.db.b();
        Cursor cursor = t0.a_2.a(dao.db, query, false);
        Schedule schedule;
        try {
            int idIndex = e_2.k(cursor, "mScheduleId");
            int nameIndex = e_2.k(cursor, "mName");
            int filterIdIndex = e_2.k(cursor, "mFilterId");
            int onHourIndex = e_2.k(cursor, "mOnHour");
            int onMinIndex = e_2.k(cursor, "mOnMin");
            int offHourIndex = e_2.k(cursor, "mOffHour");
            int offMinIndex = e_2.k(cursor, "mOffMin");
            int sunIndex = e_2.k(cursor, "mSun");
            int monIndex = e_2.k(cursor, "mMon");
            int tuesIndex = e_2.k(cursor, "mTues");
            int wedIndex = e_2.k(cursor, "mWed");
            int thursIndex = e_2.k(cursor, "mThurs");
            int friIndex = e_2.k(cursor, "mFri");
            int satIndex = e_2.k(cursor, "mSat");
            int autoBrightnessIndex = e_2.k(cursor, "mAutoBrightnessEnabled");
            schedule = null;
            // Only the first row is read; when no schedule has this id, the method returns null.
            if (cursor.moveToFirst()) {
                String name = cursor.getString(nameIndex);
                schedule = new Schedule(name);
                // A NULL id column yields a null schedule id instead of 0.
                schedule.setScheduleId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                schedule.mFilterId = cursor.getLong(filterIdIndex);
                // Hours and minutes are copied as stored; no range is checked here.
                schedule.mOnHour = cursor.getInt(onHourIndex);
                schedule.mOnMin = cursor.getInt(onMinIndex);
                schedule.mOffHour = cursor.getInt(offHourIndex);
                schedule.mOffMin = cursor.getInt(offMinIndex);
                // Each day flag, and mAutoBrightnessEnabled below, is stored as an integer; any
                // nonzero value reads as true.
                schedule.mSun = cursor.getInt(sunIndex) != 0;
                schedule.mMon = cursor.getInt(monIndex) != 0;
                schedule.mTues = cursor.getInt(tuesIndex) != 0;
                schedule.mWed = cursor.getInt(wedIndex) != 0;
                schedule.mThurs = cursor.getInt(thursIndex) != 0;
                schedule.mFri = cursor.getInt(friIndex) != 0;
                schedule.mSat = cursor.getInt(satIndex) != 0;
                schedule.mAutoBrightnessEnabled = cursor.getInt(autoBrightnessIndex) != 0;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return schedule;
    }

    /**
     * Goes straight to the DAO and returns a plain list, not LiveData.
     */
    public List<Schedule> getAllSchedules() { return ((ScheduleDaoImpl) database.scheduleDao()).getSchedules(); }
}
