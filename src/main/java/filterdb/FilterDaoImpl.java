/*
 * Persists Filter rows in the filters table of a Room database and reads them back. The
 * constructor builds three statement adapters, each pairing its SQL with a bind method that copies
 * Filter fields onto numbered parameters. insertFilters drives the insert adapter inside one
 * transaction, while getFiltersByPreset wraps a bound query in LiveData that re-runs whenever Room
 * reports the filters table changed. Everything shares the one database handle passed in, which
 * FilterQueryCallable also reads through __db.
 */
package filterdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import app.schedule.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterDaoImpl implements FilterDao {
  // Every adapter and query here runs against this handle; FilterQueryCallable also queries
  // through it directly.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Filter> __insertionAdapterOfFilter;

  public final EntityDeletionOrUpdateAdapter<Filter> __deletionAdapterOfFilter;

  public final EntityDeletionOrUpdateAdapter<Filter> __updateAdapterOfFilter;

  public FilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row whose key or unique column clashes with an existing one
    // replaces it instead of failing the insert.
    this.__insertionAdapterOfFilter = new EntityInsertionAdapter<Filter>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `filters`(`mFilterId`,`mName`,`mBrightness`,`mFilterStrength`,`mRed`,`mGreen`,`mBlue`,`mPreset`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, Filter value) {
        // A null id is bound as SQL NULL rather than unboxed, which would throw
        // NullPointerException.
        if (value.filterId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.filterId);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // Parameter numbers must follow the column order in the SQL above; binding brightness at 4
        // instead of 3 would silently store it under mFilterStrength.
        stmt.bindLong(3, value.brightness);
        stmt.bindLong(4, value.filterStrength);
        stmt.bindLong(5, value.red);
        stmt.bindLong(6, value.green);
        stmt.bindLong(7, value.blue);
        // Booleans are stored as 1 or 0, and the read path treats any nonzero value as true.
        stmt.bindLong(8, value.preset ? 1 : 0);
      }
    };
    // Deletes by primary key only, so the other fields of the passed Filter play no part in which
    // row goes.
    this.__deletionAdapterOfFilter = new EntityDeletionOrUpdateAdapter<Filter>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `filters` WHERE `mFilterId` = ?";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, Filter value) {
        if (value.filterId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.filterId);
        }
      }
    };
    // UPDATE OR ABORT stops the statement on a constraint conflict; parameters 1 to 8 set every
    // column and parameter 9 selects the row.
    this.__updateAdapterOfFilter = new EntityDeletionOrUpdateAdapter<Filter>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `filters` SET `mFilterId` = ?,`mName` = ?,`mBrightness` = ?,`mFilterStrength` = ?,`mRed` = ?,`mGreen` = ?,`mBlue` = ?,`mPreset` = ? WHERE `mFilterId` = ?";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, Filter value) {
        if (value.filterId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.filterId);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.brightness);
        stmt.bindLong(4, value.filterStrength);
        stmt.bindLong(5, value.red);
        stmt.bindLong(6, value.green);
        stmt.bindLong(7, value.blue);
        stmt.bindLong(8, value.preset ? 1 : 0);
        // The WHERE key is the same filterId as parameter 1, so the update rewrites the row with
        // that id and never moves it to another id.
        if (value.filterId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.filterId);
        }
      }
    };
  }

  @Override
  public void insertFilters(final List<Filter> list) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final EntityInsertionAdapter<Filter> _adapter = __insertionAdapterOfFilter;
      // One compiled statement is acquired and re-bound per element, so a list of n filters runs n
      // inserts without re-preparing the SQL.
      final FrameworkSQLiteStatement _stmt = _adapter.acquire();
      try {
        final Iterator<Filter> _iterator = list.iterator();
        while (_iterator.hasNext()) {
          _adapter.bind(_stmt, _iterator.next());
          _stmt.executeInsert();
        }
      } finally {
        // Released even if an insert throws, so the adapter can hand the statement out again.
        _adapter.release(_stmt);
      }
      // Reached only when every insert succeeded; if any throws, endTransaction rolls all of them
      // back. An empty list commits nothing, and a null list throws NullPointerException at
      // iterator().
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Filter>> getFiltersByPreset(final boolean preset) {
    // Bound once here and reused by every re-run; true matches mPreset = 1 and false matches 0.
    // NOCASE sorts names ignoring ASCII case, so 'alpha' comes before 'Beta'.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from filters WHERE mPreset = ? ORDER BY mName COLLATE NOCASE ASC", 1);
    _statement.bindLong(1, preset ? 1 : 0);
    // Registers on the filters table, so any write to it, including insertFilters, makes the
    // LiveData run call() again; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"filters"}, false, new Callable<List<Filter>>() {
      @Override
      public List<Filter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up once by name so the loop reads by index; a missing
          // column throws before any row is read.
          final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "mFilterId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "mName");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "mBrightness");
          final int _cursorIndexOfFilterStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "mFilterStrength");
          final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "mRed");
          final int _cursorIndexOfGreen = CursorUtil.getColumnIndexOrThrow(_cursor, "mGreen");
          final int _cursorIndexOfBlue = CursorUtil.getColumnIndexOrThrow(_cursor, "mBlue");
          final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "mPreset");
          // Pre-sized to the row count; no matching rows yields an empty list, never null.
          final List<Filter> _result = new ArrayList<Filter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
            final int _tmpFilterStrength = _cursor.getInt(_cursorIndexOfFilterStrength);
            final int _tmpRed = _cursor.getInt(_cursorIndexOfRed);
            final int _tmpGreen = _cursor.getInt(_cursorIndexOfGreen);
            final int _tmpBlue = _cursor.getInt(_cursorIndexOfBlue);
            final boolean _tmpPreset = _cursor.getInt(_cursorIndexOfPreset) != 0;
            final Filter _item = new Filter(_tmpName,_tmpBrightness,_tmpFilterStrength,_tmpRed,_tmpGreen,_tmpBlue,_tmpPreset);
            // The id is not a constructor argument, so it is set afterwards; a NULL column stays
            // null rather than becoming 0.
            _item.filterId = _cursor.isNull(_cursorIndexOfFilterId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfFilterId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query goes back to Room's pool only when this callable is garbage collected, because
      // every re-run needs it still bound.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
