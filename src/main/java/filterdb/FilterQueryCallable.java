package filterdb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.schedule.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the given query and maps each row to a Filter. It may be called repeatedly, so the
 * statement stays open until finalize.
 */
@SuppressWarnings("unchecked")
public class FilterQueryCallable implements Callable {

    public final RoomSQLiteQuery statement;
    public final FilterDaoImpl dao;

    public FilterQueryCallable(FilterDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Object call() {
        final Cursor _cursor = t0.a_2.query(dao.__db, statement, false);
        try {
            // Column positions are looked up once by name, before the loop.
            final int _cursorIndexOfFilterId = a2.e_2.k(_cursor, "mFilterId");
            final int _cursorIndexOfName = a2.e_2.k(_cursor, "mName");
            final int _cursorIndexOfBrightness = a2.e_2.k(_cursor, "mBrightness");
            final int _cursorIndexOfFilterStrength = a2.e_2.k(_cursor, "mFilterStrength");
            final int _cursorIndexOfRed = a2.e_2.k(_cursor, "mRed");
            final int _cursorIndexOfGreen = a2.e_2.k(_cursor, "mGreen");
            final int _cursorIndexOfBlue = a2.e_2.k(_cursor, "mBlue");
            final int _cursorIndexOfPreset = a2.e_2.k(_cursor, "mPreset");
            final List<Filter> _result = new ArrayList<Filter>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Filter _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpBrightness;
                _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
                final int _tmpFilterStrength;
                _tmpFilterStrength = _cursor.getInt(_cursorIndexOfFilterStrength);
                final int _tmpRed;
                _tmpRed = _cursor.getInt(_cursorIndexOfRed);
                final int _tmpGreen;
                _tmpGreen = _cursor.getInt(_cursorIndexOfGreen);
                final int _tmpBlue;
                _tmpBlue = _cursor.getInt(_cursorIndexOfBlue);
                final boolean _tmpPreset;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPreset);
                // Any nonzero stored value reads as true.
                _tmpPreset = _tmp != 0;
                _item = new Filter(_tmpName,_tmpBrightness,_tmpFilterStrength,_tmpRed,_tmpGreen,_tmpBlue,_tmpPreset);
                final Long _tmpFilterId;
                // A NULL id becomes null rather than 0.
                if (_cursor.isNull(_cursorIndexOfFilterId)) {
                    _tmpFilterId = null;
                } else {
                    _tmpFilterId = _cursor.getLong(_cursorIndexOfFilterId);
                }
                _item.filterId = _tmpFilterId;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even if mapping a row throws.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        statement.release();
    }
}
