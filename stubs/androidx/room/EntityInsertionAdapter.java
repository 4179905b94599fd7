// Stand-in for Room's EntityInsertionAdapter: binds one entity on the shared statement and inserts
// it.
package androidx.room;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    public abstract void bind(FrameworkSQLiteStatement stmt, T entity);

    /** Inserts the entity; returns its row id. */
    public final long insertAndReturnId(T entity) {
        FrameworkSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
