package legacydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the old user filter database CustomFilters.db, whose rows OldFiltersImporter moves into
 * the app database.
 */
public class LegacyFilterDbHelper extends SQLiteOpenHelper {

    public static LegacyFilterDbHelper instance;

    public LegacyFilterDbHelper(Context context) {
        super(context, "CustomFilters.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * The old file is only read before it is deleted, so an older version keeps its rows; only a
     * missing table is created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
    }

    private static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Filters (filter_id INTEGER PRIMARY KEY, name TEXT, brightness INTEGER, filter_strength INTEGER, RED INTEGER, GREEN INTEGER, BLUE INTEGER)");
    }
}
