package app.repository;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.ixtato.mistify.database.AppDatabase;

import java.util.List;

import app.schedule.Filter;
import filterdb.FilterDaoImpl;
import filterdb.FilterQueryCallable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Repository giving access to the filters stored in the database.
 */
public class FilterRepository {

    /**
     * Instance of the repository to be used as a singleton across the application.
     */
    public static FilterRepository instance;

    /**
     * Instance of the AppDatabase used for targeted Filter DAO items instead of the master
     * {@link #sortedFilters} list.
     */
    public final AppDatabase database;

    /**
     * Master list of LiveData containing all filters.
     */
    public final LiveData<List<Filter>> sortedFilters;

    /**
     * LiveData list containing only built-in filters that are never meant to be changed.
     */
    public final LiveData<List<Filter>> builtInFilters;

    /**
     * LiveData list containing only user-created filters that are editable and removable.
     */
    public final LiveData<List<Filter>> userFilters;

    /**
     * Builds three LiveData lists once: preset filters, user filters, and all filters sorted by
     * name.
     */
    public FilterRepository(AppDatabase appDatabase) {
        database = appDatabase;
        //Initialize built-in filter list for reuse.
        builtInFilters = database.filterDao().getFiltersByPreset(true);
        //Initialize user-created filter list for reuse.
        userFilters = database.filterDao().getFiltersByPreset(false);
        //Initialize entire sorted filter list container for reuse.
        FilterDaoImpl dao = (FilterDaoImpl) database.filterDao();
        // NOCASE folds only ASCII letters, so "apple" sorts before "Banana", while other
        // characters compare by their stored bytes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from filters ORDER BY mName COLLATE NOCASE ASC", 0);
        sortedFilters = dao.__db.getInvalidationTracker().createLiveData(new String[]{"filters"}, false,
                new FilterQueryCallable(dao, query));
    }

    /**
     * Updates the {@link Filter} object in the database.
     *
     * @param filter the filter to be updated.
     */
    public void update(Filter filter) {
        // endTransaction sits in a finally block, so it runs whether or not the update or
        // setTransactionSuccessful throws; setTransactionSuccessful is reached only when the update
        // returns normally.
        FilterDaoImpl dao = (FilterDaoImpl) database.filterDao();
        dao.__db.assertNotSuspendingTransaction();
        dao.__db.beginTransaction();
        try {
            dao.__updateAdapterOfFilter.handle(filter);
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
        }
    }

    /**
     * Queries the database for the {@link Filter} object that corresponds with the given
     * filter id.
     *
     * @param id the unique filter id corresponding to a {@link Filter} in the database.
     * @return the filter object containing all data values, or {@code null} if the id does not
     * exist in the database.
     */
    public Filter getFilterById(long id) {
        FilterDaoImpl dao = (FilterDaoImpl) database.filterDao();
        // One bound argument; the query is released in the finally block, after the cursor is
        // closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM filters WHERE mFilterId = ?", 1);
        query.bindLong(1, id);
        dao.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.__db, query, false);
        Filter filter;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFilterId");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mName");
            int brightnessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mBrightness");
            int strengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFilterStrength");
            int redIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mRed");
            int greenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mGreen");
            int blueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mBlue");
            int presetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mPreset");
            filter = null;
            // Only the first row is read; when no row matches, the method returns null.
            if (cursor.moveToFirst()) {
                String name = cursor.getString(nameIndex);
                int brightness = cursor.getInt(brightnessIndex);
                int filterStrength = cursor.getInt(strengthIndex);
                int red = cursor.getInt(redIndex);
                int green = cursor.getInt(greenIndex);
                int blue = cursor.getInt(blueIndex);
                // mPreset is stored as an integer; any nonzero value reads as true.
                boolean preset = cursor.getInt(presetIndex) != 0;
                filter = new Filter(name, brightness, filterStrength, red, green, blue, preset);
                // A NULL id column gives a null mFilterId rather than 0.
                filter.filterId = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return filter;
    }

    /**
     * Queries the database for the {@link Filter} object that corresponds with the given
     * filter name.
     *
     * @param name the uniquely identifiable name corresponding to a filter in the database.
     * @return the filter object containing all data values, or {@code null} if the name does not
     * exist in the database.
     */
    public Filter getFilterByName(String name) {
        FilterDaoImpl dao = (FilterDaoImpl) database.filterDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM filters WHERE mName = ?", 1);
        // A null name is bound as SQL NULL, and "mName = NULL" matches no row, so the method then
        // returns null.
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        dao.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.__db, query, false);
        Filter filter;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFilterId");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mName");
            int brightnessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mBrightness");
            int strengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFilterStrength");
            int redIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mRed");
            int greenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mGreen");
            int blueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mBlue");
            int presetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mPreset");
            filter = null;
            // If several rows share the name, only whichever one the database returns first is
            // used.
            if (cursor.moveToFirst()) {
                String filterName = cursor.getString(nameIndex);
                int brightness = cursor.getInt(brightnessIndex);
                int filterStrength = cursor.getInt(strengthIndex);
                int red = cursor.getInt(redIndex);
                int green = cursor.getInt(greenIndex);
                int blue = cursor.getInt(blueIndex);
                boolean preset = cursor.getInt(presetIndex) != 0;
                filter = new Filter(filterName, brightness, filterStrength, red, green, blue, preset);
                filter.filterId = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return filter;
    }

    /**
     * Inserts the given {@link Filter} into the database.
     *
     * @param filter The filter to insert into the database.
     */
    public long insert(Filter filter) {
        FilterDaoImpl dao = (FilterDaoImpl) database.filterDao();
        dao.__db.assertNotSuspendingTransaction();
        dao.__db.beginTransaction();
        long id;
        try {
            // Returns the id from the insertion adapter; if the insert throws, endTransaction still
            // runs and the exception propagates with no id returned.
            id = dao.__insertionAdapterOfFilter.insertAndReturnId(filter);
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
        }
        return id;
    }
}
