// Stand-in for Room's EntityDeletionOrUpdateAdapter: binds one entity on the shared statement and
// runs the update or delete.
package androidx.room;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> extends SharedSQLiteStatement {
    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    public abstract void bind(FrameworkSQLiteStatement stmt, T entity);

    /** Runs an update or delete for the entity; returns the rows changed. */
    public final int handle(T entity) {
        FrameworkSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            release(stmt);
        }
    }
}
