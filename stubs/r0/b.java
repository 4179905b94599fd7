// Stand-in for Room's entity adapters (insertion, update and deletion): binds one entity on the
// shared statement and runs it.
package r0;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public abstract class b extends SharedSQLiteStatement {
    public b(RoomDatabase database) {
        super(database);
    }

    public abstract void bind(FrameworkSQLiteStatement stmt, Object entity);

    /** Runs an update or delete for the entity; returns the rows changed. */
    public final int f(Object entity) {
        FrameworkSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            release(stmt);
        }
    }

    /** Inserts the entity; returns its row id. */
    public final long g(Object entity) {
        FrameworkSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
