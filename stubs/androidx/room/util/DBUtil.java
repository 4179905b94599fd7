// Stand-in for Room's DBUtil: runs a RoomSQLiteQuery with its arguments bound by type.
package androidx.room.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class DBUtil {
    /** maybeCopy asks Room to copy large cursors for suspending queries; none run here. */
    public static Cursor query(RoomDatabase db, RoomSQLiteQuery query, boolean maybeCopy) {
        return db.database.rawQueryWithFactory((database, driver, editTable, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, editTable, program);
        }, query.sql, null, null);
    }
}
