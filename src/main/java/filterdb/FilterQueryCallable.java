/*
 * Maps every row returned by a bound filters query into Filter objects, using the database handle
 * of the given FilterDaoImpl. Its call body matches the callable inside getFiltersByPreset, so a
 * change to the Filter columns or constructor has to be made in both. The statement is not
 * released after call(), so it can run repeatedly; it is released only in finalize.
 */
package filterdb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.schedule.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class FilterQueryCallable implements Callable {

    /**
     * Already bound by whoever built this callable; call() never rebinds it.
     */
    public final RoomSQLiteQuery statement;
    public final FilterDaoImpl dao;

    public FilterQueryCallable(FilterDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Object call() {
        // The cursor is closed in the finally block on every path, including a missing-column
        // failure.
        final Cursor _cursor = DBUtil.query(dao.__db, statement, false);
        try {
            final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "mFilterId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "mName");
            final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "mBrightness");
            final int _cursorIndexOfFilterStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "mFilterStrength");
            final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "mRed");
            final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "mGreen");
            final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "mBlue");
            final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "mPreset");
            final List<Filter> _result = new ArrayList<Filter>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
                final int _tmpFilterStrength = _cursor.getInt(_cursorIndexOfFilterStrength);
                final int _tmpRed = _cursor.getInt(_cursorIndexOfRed);
                final int _tmpGreen = _cursor.getInt(_cursorIndexOfGreen);
                final int _tmpBlue = _cursor.getInt(_cursorIndexOfBlue);
                final boolean _tmpPreset = _cursor.getInt(_cursorIndexOfPreset) != 0;
                // The constructor takes every field except the id; a NULL id column yields a
                // Filter whose filterId is null.
                final Filter _item = new Filter(_tmpName,_tmpBrightness,_tmpFilterStrength,_tmpRed,_tmpGreen,_tmpBlue,_tmpPreset);
                _item.filterId = _cursor.isNull(_cursorIndexOfFilterId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfFilterId));
                _result.add(_item);
            }
            // Returned as Object because the raw Callable has no type argument; callers must cast
            // to List<Filter>.
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        statement.release();
    }
}
