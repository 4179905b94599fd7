// Stand-in for androidx.sqlite's FrameworkSQLiteStatement: one android SQLiteStatement; its
// executions tell the database which table they changed.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

import androidx.room.RoomDatabase;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FrameworkSQLiteStatement {
    private static final Pattern WRITTEN_TABLE = Pattern.compile(
            "^\\s*(?:INSERT(?:\\s+OR\\s+\\w+)?\\s+INTO|REPLACE\\s+INTO|UPDATE(?:\\s+OR\\s+\\w+)?|DELETE\\s+FROM)\\s+[`\"\\[]?(\\w+)",
            Pattern.CASE_INSENSITIVE);

    public final RoomDatabase database;
    private final SQLiteStatement delegate;
    /** The table the statement writes, or null for one that writes none. */
    public final String table;

    public FrameworkSQLiteStatement(RoomDatabase database, String sql) {
        this.database = database;
        this.delegate = database.database.compileStatement(sql);
        Matcher m = WRITTEN_TABLE.matcher(sql);
        this.table = m.find() ? m.group(1).toLowerCase(Locale.ROOT) : null;
    }

    public void bindNull(int index) {
        delegate.bindNull(index);
    }

    public void bindLong(int index, long value) {
        delegate.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        delegate.bindString(index, value);
    }

    public void close() {
        delegate.close();
    }

    /** Every execution tells the database which table it changed. */
    public int executeUpdateDelete() {
        int rows = delegate.executeUpdateDelete();
        if (rows > 0 && table != null) {
            database.onTableWritten(table);
        }
        return rows;
    }

    public long executeInsert() {
        long id = delegate.executeInsert();
        if (id != -1 && table != null) {
            database.onTableWritten(table);
        }
        return id;
    }
}
