package filterdb;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import app.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room data access for the schedules table. Bind indices follow the column order in each SQL
 * string, so both must change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDaoImpl implements ScheduleDao {
    public final RoomDatabase __db;

    public final r0.b __insertionAdapterOfSchedule;

    public final r0.b __deletionAdapterOfSchedule;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAllSchedules;

    public final SharedSQLiteStatement __preparedStmtOfDeleteSchedulesByFilter;

    public ScheduleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSchedule = new r0.b(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a conflicting row instead of failing. There are 15
                // parameters, one per listed column.
                return "INSERT OR REPLACE INTO `schedules`(`mScheduleId`,`mName`,`mFilterId`,`mOnHour`,`mOnMin`,`mOffHour`,`mOffMin`,`mSun`,`mMon`,`mTues`,`mWed`,`mThurs`,`mFri`,`mSat`,`mAutoBrightnessEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(FrameworkSQLiteStatement stmt, Object o) {
                final Schedule value = (Schedule) o;
                // A null scheduleId binds SQL NULL, so the later indices stay aligned.
                if (value.scheduleId == null) {
                    stmt.b.bindNull(1);
                } else {
                    stmt.b.bindLong(1, value.scheduleId);
                }
                if (value.name == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.name);
                }
                // filterId and the time fields are bound directly, with no null branch.
                stmt.b.bindLong(3, value.filterId);
                stmt.b.bindLong(4, value.onHour);
                stmt.b.bindLong(5, value.onMinute);
                stmt.b.bindLong(6, value.offHour);
                stmt.b.bindLong(7, value.offMinute);
                final int _tmp;
                // Each day flag is stored as 1 or 0, and reads treat any nonzero value as true.
                _tmp = value.sunday ? 1 : 0;
                stmt.b.bindLong(8, _tmp);
                final int _tmp_1;
                _tmp_1 = value.monday ? 1 : 0;
                stmt.b.bindLong(9, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.tuesday ? 1 : 0;
                stmt.b.bindLong(10, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.wednesday ? 1 : 0;
                stmt.b.bindLong(11, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.thursday ? 1 : 0;
                stmt.b.bindLong(12, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.friday ? 1 : 0;
                stmt.b.bindLong(13, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.saturday ? 1 : 0;
                stmt.b.bindLong(14, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.autoBrightnessEnabled ? 1 : 0;
                stmt.b.bindLong(15, _tmp_7);
            }
        };
        this.__deletionAdapterOfSchedule = new r0.b(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `schedules` WHERE `mScheduleId` = ?";
            }

            @Override
            public void bind(FrameworkSQLiteStatement stmt, Object o) {
                final Schedule value = (Schedule) o;
                // A null id binds NULL, which matches no row, so nothing is deleted.
                if (value.scheduleId == null) {
                    stmt.b.bindNull(1);
                } else {
                    stmt.b.bindLong(1, value.scheduleId);
                }
            }
        };
        new AtomicBoolean(false);
        // Removes every schedule row.
        this.__preparedStmtOfDeleteAllSchedules = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM schedules";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSchedulesByFilter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes all schedules that point at the given filter id.
                final String _query = "DELETE from schedules WHERE mFilterId = ?";
                return _query;
            }
        };
    }

    @Override
    public List<Schedule> getAllSchedules() {
        // Takes no arguments. Names sort case-insensitively.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from schedules ORDER BY mName COLLATE NOCASE ASC", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = t0.a_2.query(__db, _statement, false);
        try {
            // Column names here must match the schema strings exactly. For example, mOnMin feeds
            // onMinute and mTues feeds tuesday.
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
            while(_cursor.moveToNext()) {
                final Schedule _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                // Only the name goes through the constructor. Every other field is set afterwards.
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
            // This query runs once per call, so the statement is released together with the
            // cursor.
            _cursor.close();
            _statement.release();
        }
    }
}
