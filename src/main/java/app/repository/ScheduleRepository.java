package app.repository;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.ixtato.mistify.database.AppDatabase;

import filterdb.NamedScheduleQueryCallable;
import filterdb.ScheduleDaoImpl;
import filterdb.ScheduleQueryCallable;

import java.util.List;

import app.schedule.Schedule;
import app.schedule.NamedSchedule;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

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
        RoomSQLiteQuery sortedQuery = RoomSQLiteQuery.acquire("SELECT * from schedules ORDER BY mName COLLATE NOCASE ASC", 0);
        sortedDao.__db.getInvalidationTracker().createLiveData(new String[]{"schedules"}, false,
                new ScheduleQueryCallable(sortedDao, sortedQuery));
        //Schedules joined with the names of their filters.
        ScheduleDaoImpl namedDao = (ScheduleDaoImpl) database.scheduleDao();
        // The filter name is aliased as filterName so it does not share the column name mName with
        // schedules.mName in the result row.
        RoomSQLiteQuery namedQuery = RoomSQLiteQuery.acquire("SELECT schedules.*, filters.mName as filterName from schedules INNER JOIN filters ON filters.mFilterId = schedules.mFilterId ORDER BY mName COLLATE NOCASE ASC",
                0);
        schedules = namedDao.__db.getInvalidationTracker().createLiveData(new String[]{"schedules", "filters"}, false,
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
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM schedules WHERE mScheduleId = ?", 1);
        query.bindLong(1, id);
        dao.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.__db, query, false);
        Schedule schedule;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mScheduleId");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mName");
            int filterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFilterId");
            int onHourIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOnHour");
            int onMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOnMin");
            int offHourIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOffHour");
            int offMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOffMin");
            int sunIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mSun");
            int monIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mMon");
            int tuesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mTues");
            int wedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mWed");
            int thursIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mThurs");
            int friIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFri");
            int satIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mSat");
            int autoBrightnessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mAutoBrightnessEnabled");
            schedule = null;
            // Only the first row is read; when no schedule has this id, the method returns null.
            if (cursor.moveToFirst()) {
                String name = cursor.getString(nameIndex);
                schedule = new Schedule(name);
                // A NULL id column yields a null schedule id instead of 0.
                schedule.setScheduleId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                schedule.filterId = cursor.getLong(filterIdIndex);
                // Hours and minutes are copied as stored; no range is checked here.
                schedule.onHour = cursor.getInt(onHourIndex);
                schedule.onMinute = cursor.getInt(onMinIndex);
                schedule.offHour = cursor.getInt(offHourIndex);
                schedule.offMinute = cursor.getInt(offMinIndex);
                // Each day flag, and mAutoBrightnessEnabled below, is stored as an integer; any
                // nonzero value reads as true.
                schedule.sunday = cursor.getInt(sunIndex) != 0;
                schedule.monday = cursor.getInt(monIndex) != 0;
                schedule.tuesday = cursor.getInt(tuesIndex) != 0;
                schedule.wednesday = cursor.getInt(wedIndex) != 0;
                schedule.thursday = cursor.getInt(thursIndex) != 0;
                schedule.friday = cursor.getInt(friIndex) != 0;
                schedule.saturday = cursor.getInt(satIndex) != 0;
                schedule.autoBrightnessEnabled = cursor.getInt(autoBrightnessIndex) != 0;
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
    public List<Schedule> getAllSchedules() { return database.scheduleDao().getAllSchedules(); }
}
