/*
 * Reads every row of a bound schedules query into Schedule objects through the database handle of
 * a ScheduleDaoImpl. Its mapping is the same as getAllSchedules, so new or renamed schedule
 * columns need changes in both places. The statement stays bound and unreleased across calls, so
 * the callable can run more than once; finalize returns it to Room's pool when the object is
 * collected.
 */
package filterdb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class ScheduleQueryCallable implements Callable {

    /**
     * Bound by whoever built this callable; call() only executes it.
     */
    public final RoomSQLiteQuery statement;
    public final ScheduleDaoImpl dao;

    public ScheduleQueryCallable(ScheduleDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Object call() {
        // The cursor is closed in finally on every path, but the statement is kept for later
        // calls.
        final Cursor _cursor = DBUtil.query(dao.__db, statement, false);
        try {
            // Indices are resolved once by name and must match the schema, e.g. mOnMin and mOffMin
            // feed onMinute and offMinute.
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "mScheduleId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "mName");
            final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "mFilterId");
            final int _cursorIndexOfOnHour = CursorUtil.getColumnIndexOrThrow(_cursor, "mOnHour");
            final int _cursorIndexOfOnMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "mOnMin");
            final int _cursorIndexOfOffHour = CursorUtil.getColumnIndexOrThrow(_cursor, "mOffHour");
            final int _cursorIndexOfOffMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "mOffMin");
            final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "mSun");
            final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "mMon");
            final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "mTues");
            final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "mWed");
            final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "mThurs");
            final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "mFri");
            final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "mSat");
            final int _cursorIndexOfAutoBrightnessEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mAutoBrightnessEnabled");
            final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpName = _cursor.getString(_cursorIndexOfName);
                final Schedule _item = new Schedule(_tmpName);
                // A NULL mScheduleId leaves the id null; any other value is boxed to Long.
                _item.setScheduleId(_cursor.isNull(_cursorIndexOfScheduleId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfScheduleId)));
                _item.filterId = _cursor.getLong(_cursorIndexOfFilterId);
                _item.onHour = _cursor.getInt(_cursorIndexOfOnHour);
                _item.onMinute = _cursor.getInt(_cursorIndexOfOnMinute);
                _item.offHour = _cursor.getInt(_cursorIndexOfOffHour);
                _item.offMinute = _cursor.getInt(_cursorIndexOfOffMinute);
                // Day columns hold 1 or 0, and any nonzero value, such as 2, reads as true.
                _item.sunday = _cursor.getInt(_cursorIndexOfSunday) != 0;
                _item.monday = _cursor.getInt(_cursorIndexOfMonday) != 0;
                _item.tuesday = _cursor.getInt(_cursorIndexOfTuesday) != 0;
                _item.wednesday = _cursor.getInt(_cursorIndexOfWednesday) != 0;
                _item.thursday = _cursor.getInt(_cursorIndexOfThursday) != 0;
                _item.friday = _cursor.getInt(_cursorIndexOfFriday) != 0;
                _item.saturday = _cursor.getInt(_cursorIndexOfSaturday) != 0;
                _item.autoBrightnessEnabled = _cursor.getInt(_cursorIndexOfAutoBrightnessEnabled) != 0;
                _result.add(_item);
            }
            // Returned as Object because the Callable is raw; callers cast to List<Schedule>.
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Runs only at garbage collection, which is when the bound statement is handed back.
     */
    @Override
    public void finalize() {
        statement.release();
    }
}
