// Stand-in for Room's RoomDatabase: one SQLiteDatabase, transactions mapped onto it, and the
// tables written inside a transaction handed to the invalidation tracker once it commits.
package androidx.room;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class RoomDatabase {
    /** Opened by the subclass. */
    public SQLiteDatabase database;

    private final InvalidationTracker invalidationTracker = new InvalidationTracker(this);

    /** This thread's transaction: nesting depth, whether each level succeeded, tables written. */
    private static final class Txn {
        int depth;
        boolean successful;
        boolean failed;
        final Set<String> tables = new HashSet<>();
    }

    private final ThreadLocal<Txn> txn = ThreadLocal.withInitial(Txn::new);

    public InvalidationTracker getInvalidationTracker() {
        return invalidationTracker;
    }

    // Room checks here that no coroutine transaction is open; there are none, so only check the
    // database is usable.
    public void assertNotSuspendingTransaction() {
        if (database == null || !database.isOpen()) {
            throw new IllegalStateException("The database is not open");
        }
    }

    public void beginTransaction() {
        assertNotSuspendingTransaction();
        database.beginTransaction();
        txn.get().depth++;
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
        txn.get().successful = true;
    }

    /** Ends one level; when the outermost level commits, the written tables are notified. */
    public void endTransaction() {
        Txn t = txn.get();
        try {
            database.endTransaction();
        } finally {
            // SQLite rolls the whole transaction back when any level was not marked successful.
            t.failed |= !t.successful;
            t.successful = false;
            if (--t.depth == 0) {
                Set<String> written = new HashSet<>(t.tables);
                boolean committed = !t.failed;
                t.tables.clear();
                t.failed = false;
                if (committed && !written.isEmpty()) {
                    invalidationTracker.notifyTables(written);
                }
            }
        }
    }

    /** Called after a statement changed rows of the table. */
    public void onTableWritten(String table) {
        Txn t = txn.get();
        if (t.depth > 0) {
            t.tables.add(table);
        } else {
            invalidationTracker.notifyTables(Collections.singleton(table));
        }
    }
}
