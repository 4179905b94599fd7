/*
 * Turns each row of a prepared query into a Schedule, copied field by field, and wraps it with the
 * row's filterName as a NamedSchedule. Column positions are looked up once per call, then every
 * row is read by index, and the cursor is closed in finally even when a lookup throws. The
 * callable keeps its RoomSQLiteQuery for its whole life, so the same object can run again, and it
 * hands the statement back only in finalize.
 */
package filterdb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.schedule.NamedSchedule;
import app.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the schedules-joined-with-filters query and maps each row to a NamedSchedule whose label is
 * the filter's name. It may be called repeatedly, so the statement stays open until finalize.
 */
public class NamedScheduleQueryCallable implements Callable<List<NamedSchedule>> {

    public final RoomSQLiteQuery statement;
    public final ScheduleDaoImpl dao;

    public NamedScheduleQueryCallable(ScheduleDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public List<NamedSchedule> call() {
        // The query runs against the DAO's __db on each call, so every call sees the tables'
        // current rows.
        final Cursor cursor = DBUtil.query(dao.__db, statement, false);
        try {
            // getColumnIndexOrThrow fails at once if a name is missing from the result, so the
            // query's select list must use these exact column names, including the filterName
            // alias read below.
            final int scheduleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mScheduleId");
            // Both tables have an mName column; this one becomes the schedule's own name, while
            // the filter's name must arrive under filterName.
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mName");
            final int filterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFilterId");
            final int onHourIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOnHour");
            final int onMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOnMin");
            final int offHourIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOffHour");
            final int offMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOffMin");
            final int sunIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mSun");
            final int monIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mMon");
            final int tuesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mTues");
            final int wedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mWed");
            final int thursIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mThurs");
            final int friIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFri");
            final int satIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mSat");
            final int autoBrightnessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mAutoBrightnessEnabled");
            final int filterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filterName");
            // Sized from the row count so the list does not grow while it fills.
            final List<NamedSchedule> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Schedule schedule = new Schedule(cursor.getString(nameIndex));
                // A null id is not copied, so the Schedule keeps whatever id its constructor set.
                if (!cursor.isNull(scheduleIdIndex)) {
                    schedule.setScheduleId(cursor.getLong(scheduleIdIndex));
                }
                schedule.filterId = cursor.getLong(filterIdIndex);
                schedule.onHour = cursor.getInt(onHourIndex);
                schedule.onMinute = cursor.getInt(onMinIndex);
                schedule.offHour = cursor.getInt(offHourIndex);
                schedule.offMinute = cursor.getInt(offMinIndex);
                // Flags are stored as integers; any nonzero value reads as true.
                schedule.sunday = cursor.getInt(sunIndex) != 0;
                schedule.monday = cursor.getInt(monIndex) != 0;
                schedule.tuesday = cursor.getInt(tuesIndex) != 0;
                schedule.wednesday = cursor.getInt(wedIndex) != 0;
                schedule.thursday = cursor.getInt(thursIndex) != 0;
                schedule.friday = cursor.getInt(friIndex) != 0;
                schedule.saturday = cursor.getInt(satIndex) != 0;
                schedule.autoBrightnessEnabled = cursor.getInt(autoBrightnessIndex) != 0;
                final NamedSchedule item = new NamedSchedule();
                item.schedule = schedule;
                item.label = cursor.getString(filterNameIndex);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Releasing returns the statement to Room's shared query pool; call must not run on this
        // object after this.
        statement.release();
    }
}
