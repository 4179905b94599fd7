// Stand-in for Room's CursorUtil.
package androidx.room.util;

import android.database.Cursor;

/**
 * Finds a column only by its exact name, unlike Room, which also tries the backtick-quoted name.
 */
public final class CursorUtil {
    public static int getColumnIndexOrThrow(Cursor cursor, String column) {
        return cursor.getColumnIndexOrThrow(column);
    }
}
