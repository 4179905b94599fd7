package filterdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import app.schedule.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room data access for the filters table. Each bind writes parameters in the column order of its
 * SQL text, so the two must change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterDaoImpl implements FilterDao {
  public final RoomDatabase __db;

  public final r0.b __insertionAdapterOfFilter;

  public final r0.b __deletionAdapterOfFilter;

  public final r0.b __updateAdapterOfFilter;

  public FilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites an existing row that conflicts on a key instead of failing.
    this.__insertionAdapterOfFilter = new r0.b(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `filters`(`mFilterId`,`mName`,`mBrightness`,`mFilterStrength`,`mRed`,`mGreen`,`mBlue`,`mPreset`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, Object o) {
        final Filter value = (Filter) o;
        // A null id is bound as SQL NULL rather than skipped, which keeps the later indices
        // aligned.
        if (value.filterId == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindLong(1, value.filterId);
        }
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        stmt.b.bindLong(3, value.brightness);
        stmt.b.bindLong(4, value.filterStrength);
        stmt.b.bindLong(5, value.red);
        stmt.b.bindLong(6, value.green);
        stmt.b.bindLong(7, value.blue);
        final int _tmp;
        // preset is stored as 1 or 0, and reads treat any nonzero value as true.
        _tmp = value.preset ? 1 : 0;
        stmt.b.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfFilter = new r0.b(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `filters` WHERE `mFilterId` = ?";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, Object o) {
        final Filter value = (Filter) o;
        // A null id binds NULL, and "= NULL" matches no row in SQL, so nothing is deleted.
        if (value.filterId == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindLong(1, value.filterId);
        }
      }
    };
    this.__updateAdapterOfFilter = new r0.b(__db) {
      @Override
      public String createQuery() {
        // The ninth parameter is the WHERE key. It repeats filterId, so the id column is rewritten
        // with its own value.
        return "UPDATE OR ABORT `filters` SET `mFilterId` = ?,`mName` = ?,`mBrightness` = ?,`mFilterStrength` = ?,`mRed` = ?,`mGreen` = ?,`mBlue` = ?,`mPreset` = ? WHERE `mFilterId` = ?";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, Object o) {
        final Filter value = (Filter) o;
        if (value.filterId == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindLong(1, value.filterId);
        }
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        stmt.b.bindLong(3, value.brightness);
        stmt.b.bindLong(4, value.filterStrength);
        stmt.b.bindLong(5, value.red);
        stmt.b.bindLong(6, value.green);
        stmt.b.bindLong(7, value.blue);
        final int _tmp;
        _tmp = value.preset ? 1 : 0;
        stmt.b.bindLong(8, _tmp);
        if (value.filterId == null) {
          stmt.b.bindNull(9);
        } else {
          stmt.b.bindLong(9, value.filterId);
        }
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void insertFilters(final List<Filter> list) {
    __db.assertNotSuspendingTransaction();
    // All inserts share one transaction. Any exception skips setTransactionSuccessful, so
    // endTransaction rolls back the whole list. An empty list commits nothing.
    __db.beginTransaction();
    try {
      final r0.b _adapter = __insertionAdapterOfFilter;
      final FrameworkSQLiteStatement _stmt = _adapter.acquire();
      try {
        final Iterator<Filter> _iterator = list.iterator();
        while (_iterator.hasNext()) {
          _adapter.bind(_stmt, _iterator.next());
          _stmt.c.executeInsert();
        }
      } finally {
        // The shared statement is returned even when binding or executing throws.
        _adapter.release(_stmt);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Filter>> getFiltersByPreset(final boolean preset) {
    // preset is bound as 1 or 0 to match how it is stored. Names sort case-insensitively.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from filters WHERE mPreset = ? ORDER BY mName COLLATE NOCASE ASC", 1);
    int _argIndex = 1;
    final int _tmp = preset ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The result is tied to the filters table. The Callable may run many times, so the statement
    // is released only in finalize, not after each call.
    return __db.e.createLiveData(new String[]{"filters"}, false, new Callable<List<Filter>>() {
      @Override
      public List<Filter> call() throws Exception {
        final Cursor _cursor = t0.a_2.query(__db, _statement, false);
        try {
          final int _cursorIndexOfFilterId = a2.e_2.k(_cursor, "mFilterId");
          final int _cursorIndexOfName = a2.e_2.k(_cursor, "mName");
          final int _cursorIndexOfBrightness = a2.e_2.k(_cursor, "mBrightness");
          final int _cursorIndexOfFilterStrength = a2.e_2.k(_cursor, "mFilterStrength");
          final int _cursorIndexOfRed = a2.e_2.k(_cursor, "mRed");
          final int _cursorIndexOfGreen = a2.e_2.k(_cursor, "mGreen");
          final int _cursorIndexOfBlue = a2.e_2.k(_cursor, "mBlue");
          final int _cursorIndexOfPreset = a2.e_2.k(_cursor, "mPreset");
          final List<Filter> _result = new ArrayList<Filter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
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
            _tmpPreset = _tmp != 0;
            // The constructor takes no id, so filterId is set afterwards. A NULL column yields
            // null rather than 0.
            _item = new Filter(_tmpName,_tmpBrightness,_tmpFilterStrength,_tmpRed,_tmpGreen,_tmpBlue,_tmpPreset);
            final Long _tmpFilterId;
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
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
