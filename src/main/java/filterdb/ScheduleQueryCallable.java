package filterdb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the given schedules query and maps each row to a Schedule, using the same column mapping as
 * getAllSchedules.
 */
@SuppressWarnings("unchecked")
public class ScheduleQueryCallable implements Callable {

    public final RoomSQLiteQuery statement;
    public final ScheduleDaoImpl dao;

    public ScheduleQueryCallable(ScheduleDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * The statement is not released here, so the same callable can run again. finalize releases
     * it.
     */
    @Override
    public Object call() {
        final Cursor _cursor = t0.a_2.query(dao.__db, statement, false);
        try {
            // Column positions are looked up once by name before iterating.
            final int _cursorIndexOfScheduleId = a2.e_2.k(_cursor, "mScheduleId");
            final int _cursorIndexOfName = a2.e_2.k(_cursor, "mName");
            final int _cursorIndexOfFilterId = a2.e_2.k(_cursor, "mFilterId");
            final int _cursorIndexOfOnHour = a2.e_2.k(_cursor, "mOnHour");
            final int _cursorIndexOfOnMinute = a2.e_2.k(_cursor, "mOnMin");
            final int _cursorIndexOfOffHour = a2.e_2.k(_cursor, "mOffHour");
            final int _cursorIndexOfOffMinute = a2.e_2.k(_cursor, "mOffMin");
            final int _cursorIndexOfSunday = a2.e_2.k(_cursor, "mSun");
            final int _cursorIndexOfMonday = a2.e_2.k(_cursor, "mMon");
            final int _cursorIndexOfTuesday = a2.e_2.k(_cursor, "mTues");
            final int _cursorIndexOfWednesday = a2.e_2.k(_cursor, "mWed");
            final int _cursorIndexOfThursday = a2.e_2.k(_cursor, "mThurs");
            final int _cursorIndexOfFriday = a2.e_2.k(_cursor, "mFri");
            final int _cursorIndexOfSaturday = a2.e_2.k(_cursor, "mSat");
            final int _cursorIndexOfAutoBrightnessEnabled = a2.e_2.k(_cursor, "mAutoBrightnessEnabled");
            final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Schedule _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                // Only the name goes through the constructor. Other fields are set one by one.
                _item = new Schedule(_tmpName);
                final Long _tmpScheduleId;
                // A NULL id becomes null rather than 0.
                if (_cursor.isNull(_cursorIndexOfScheduleId)) {
                    _tmpScheduleId = null;
                } else {
                    _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
                }
                _item.setScheduleId(_tmpScheduleId);
                _item.filterId = _cursor.getLong(_cursorIndexOfFilterId);
                _item.onHour = _cursor.getInt(_cursorIndexOfOnHour);
                _item.onMinute = _cursor.getInt(_cursorIndexOfOnMinute);
                _item.offHour = _cursor.getInt(_cursorIndexOfOffHour);
                _item.offMinute = _cursor.getInt(_cursorIndexOfOffMinute);
                final boolean _tmpSunday;
                final int _tmp;
                // For each day flag, any nonzero stored value reads as true.
                _tmp = _cursor.getInt(_cursorIndexOfSunday);
                _tmpSunday = _tmp != 0;
                _item.sunday = _tmpSunday;
                final boolean _tmpMonday;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMonday);
                _tmpMonday = _tmp_1 != 0;
                _item.monday = _tmpMonday;
                final boolean _tmpTuesday;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTuesday);
                _tmpTuesday = _tmp_2 != 0;
                _item.tuesday = _tmpTuesday;
                final boolean _tmpWednesday;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfWednesday);
                _tmpWednesday = _tmp_3 != 0;
                _item.wednesday = _tmpWednesday;
                final boolean _tmpThursday;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfThursday);
                _tmpThursday = _tmp_4 != 0;
                _item.thursday = _tmpThursday;
                final boolean _tmpFriday;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfFriday);
                _tmpFriday = _tmp_5 != 0;
                _item.friday = _tmpFriday;
                final boolean _tmpSaturday;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfSaturday);
                _tmpSaturday = _tmp_6 != 0;
                _item.saturday = _tmpSaturday;
                final boolean _tmpAutoBrightnessEnabled;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfAutoBrightnessEnabled);
                _tmpAutoBrightnessEnabled = _tmp_7 != 0;
                _item.autoBrightnessEnabled = _tmpAutoBrightnessEnabled;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even when mapping a row throws.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        statement.release();
    }
}
