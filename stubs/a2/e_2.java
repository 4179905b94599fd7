// Stand-in for Room's CursorUtil.getColumnIndexOrThrow.
package a2;

import android.database.Cursor;

public final class e_2 {
    public static int k(Cursor cursor, String column) {
        return cursor.getColumnIndexOrThrow(column);
    }
}
