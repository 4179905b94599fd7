package app.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtato.mistify.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import app.schedule.Filter;
import legacydb.LegacyFilter;
import legacydb.LegacyFilterDbHelper;
import app.util.AppLog;

/**
 * Imports user filters from the old database, then deletes it.
 */
public class OldFiltersImporter implements Runnable {

    /**
     * The AppDatabase instance to reference Dao and DB helper methods.
     */
    public final AppDatabase database;

    /**
     * Context used to get a SQLiteOpenHelper instance to read from old db.
     */
    public final Context context;

    public OldFiltersImporter(AppDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    /**
     * The old database file is deleted only after insertFilters returns, so a failure while
     * reading or inserting leaves the old data in place.
     */
    @Override
    public void run() {
        //Import any old user filters from previous in-app sqlite implementation.
        SQLiteOpenHelper helper;
        // Creates the shared LegacyFilterDbHelper on first use; the class lock keeps two
        // concurrent runs from each creating one.
        synchronized (LegacyFilterDbHelper.class) {
            if (LegacyFilterDbHelper.instance == null) {
                LegacyFilterDbHelper.instance = new LegacyFilterDbHelper(context);
            }
            helper = LegacyFilterDbHelper.instance;
        }
        List<LegacyFilter> oldFilters = new ArrayList<>();
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        // Rows arrive in ascending name order, so the imported filters reach insertFilters in that
        // order.
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM Filters ORDER BY name ASC", null, null);
        while (cursor.moveToNext()) {
            oldFilters.add(new LegacyFilter(cursor.getInt(cursor.getColumnIndex("filter_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("brightness")),
                    cursor.getInt(cursor.getColumnIndex("filter_strength")),
                    cursor.getInt(cursor.getColumnIndex("RED")),
                    cursor.getInt(cursor.getColumnIndex("GREEN")),
                    cursor.getInt(cursor.getColumnIndex("BLUE"))));
        }
        // readableDatabase is closed here, before deleteDatabase runs below.
        cursor.close();
        readableDatabase.close();

        //Create the list of imported filters.
        List<Filter> filters = new ArrayList<>();

        // The legacy id is dropped and each filter is created as a user filter with preset false.
        // An empty old table still calls insertFilters with an empty list and still deletes the
        // old file.
        for (LegacyFilter oldFilter : oldFilters) {
            //Create a new Filter using the old data.  Set as a non-built-in filter.
            Filter filter = new Filter(oldFilter.name,
                    oldFilter.brightness,
                    oldFilter.filterStrength,
                    oldFilter.red,
                    oldFilter.green,
                    oldFilter.blue,
                    false);
            filters.add(filter);
        }

        //Insert these filters into the db.
        database.filterDao().insertFilters(filters);

        //Delete the old database.
        context.deleteDatabase("CustomFilters.db");
        AppLog.log("Old filters imported.  Old db destroyed.");
    }
}
