// Stand-in for Room's SharedSQLiteStatement: one compiled statement reused by callers in turn, a
// fresh one for a caller that finds it in use.
package androidx.room;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    public final RoomDatabase database;
    public final AtomicBoolean locked = new AtomicBoolean(false);
    public volatile FrameworkSQLiteStatement statement;

    public SharedSQLiteStatement(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public FrameworkSQLiteStatement acquire() {
        database.assertNotSuspendingTransaction();
        if (!locked.compareAndSet(false, true)) {
            return new FrameworkSQLiteStatement(database, createQuery());
        }
        if (statement == null) {
            statement = new FrameworkSQLiteStatement(database, createQuery());
        }
        return statement;
    }

    public void release(FrameworkSQLiteStatement stmt) {
        if (stmt == statement) {
            locked.set(false);
        } else {
            stmt.close();
        }
    }
}
