/*
 * Stores Schedule rows in the schedules table of a Room database and reads them all back sorted by
 * name. The constructor prepares an insert-or-replace adapter, a delete-by-id adapter and two
 * shared delete statements, one clearing the table and one removing every schedule that points at
 * a given filter id. getAllSchedules reads synchronously on the calling thread, unlike the
 * LiveData query in FilterDaoImpl. ScheduleQueryCallable reads through __db with the same row
 * mapping.
 */
package filterdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import app.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDaoImpl implements ScheduleDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Schedule> __insertionAdapterOfSchedule;

    public final EntityDeletionOrUpdateAdapter<Schedule> __deletionAdapterOfSchedule;

    // Shared statements compile their SQL once and are reused across calls.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllSchedules;

    public final SharedSQLiteStatement __preparedStmtOfDeleteSchedulesByFilter;

    public ScheduleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Fifteen parameters bound in the same order as the column list; swapping two binds would
        // silently store values under the wrong columns.
        this.__insertionAdapterOfSchedule = new EntityInsertionAdapter<Schedule>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `schedules`(`mScheduleId`,`mName`,`mFilterId`,`mOnHour`,`mOnMin`,`mOffHour`,`mOffMin`,`mSun`,`mMon`,`mTues`,`mWed`,`mThurs`,`mFri`,`mSat`,`mAutoBrightnessEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(FrameworkSQLiteStatement stmt, Schedule value) {
                // A null id is bound as NULL instead of being unboxed, which would throw.
                if (value.scheduleId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.scheduleId);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // mFilterId links the schedule to a row in filters; the delete-by-filter statement
                // matches on this column.
                stmt.bindLong(3, value.filterId);
                // On and off times are stored as separate hour and minute columns, e.g. 22:30 as
                // mOnHour 22 and mOnMin 30.
                stmt.bindLong(4, value.onHour);
                stmt.bindLong(5, value.onMinute);
                stmt.bindLong(6, value.offHour);
                stmt.bindLong(7, value.offMinute);
                // Each weekday flag and the auto-brightness flag become 1 or 0; the read path maps
                // any nonzero value back to true.
                stmt.bindLong(8, value.sunday ? 1 : 0);
                stmt.bindLong(9, value.monday ? 1 : 0);
                stmt.bindLong(10, value.tuesday ? 1 : 0);
                stmt.bindLong(11, value.wednesday ? 1 : 0);
                stmt.bindLong(12, value.thursday ? 1 : 0);
                stmt.bindLong(13, value.friday ? 1 : 0);
                stmt.bindLong(14, value.saturday ? 1 : 0);
                stmt.bindLong(15, value.autoBrightnessEnabled ? 1 : 0);
            }
        };
        // Only the schedule id is bound, so the rest of the passed Schedule does not affect which
        // row is deleted.
        this.__deletionAdapterOfSchedule = new EntityDeletionOrUpdateAdapter<Schedule>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `schedules` WHERE `mScheduleId` = ?";
            }

            @Override
            public void bind(FrameworkSQLiteStatement stmt, Schedule value) {
                if (value.scheduleId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.scheduleId);
                }
            }
        };
        // Takes no parameters and removes every schedule row.
        this.__preparedStmtOfDeleteAllSchedules = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM schedules";
            }
        };
        this.__preparedStmtOfDeleteSchedulesByFilter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes all schedules whose mFilterId equals the bound id; zero matches is not
                // an error.
                return "DELETE from schedules WHERE mFilterId = ?";
            }
        };
    }

    @Override
    public List<Schedule> getAllSchedules() {
        // Zero arguments because the query has no placeholders; names sort ignoring ASCII case.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from schedules ORDER BY mName COLLATE NOCASE ASC", 0);
        // Throws when called from inside a suspending transaction, since this read blocks.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Each column index is resolved once by name; a missing column throws before any row
            // is mapped.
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
            // Sized to the row count; an empty table gives an empty list.
            final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpName = _cursor.getString(_cursorIndexOfName);
                // Only the name goes through the constructor; every other field is assigned
                // afterwards, the id through its setter so a NULL key stays null.
                final Schedule _item = new Schedule(_tmpName);
                _item.setScheduleId(_cursor.isNull(_cursorIndexOfScheduleId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfScheduleId)));
                _item.filterId = _cursor.getLong(_cursorIndexOfFilterId);
                _item.onHour = _cursor.getInt(_cursorIndexOfOnHour);
                _item.onMinute = _cursor.getInt(_cursorIndexOfOnMinute);
                _item.offHour = _cursor.getInt(_cursorIndexOfOffHour);
                _item.offMinute = _cursor.getInt(_cursorIndexOfOffMinute);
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
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData query in FilterDaoImpl, this statement serves one call, so it
            // returns to the pool right after the cursor closes, even if mapping failed.
            _statement.release();
        }
    }
}
