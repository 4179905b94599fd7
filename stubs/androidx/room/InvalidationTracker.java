// Stand-in for Room's InvalidationTracker and RoomTrackingLiveData: LiveData that runs its query
// off the main thread while observed, and again after a committed write to one of its tables.
package androidx.room;

import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class InvalidationTracker {
    final RoomDatabase database;
    private final Set<TrackingLiveData<?>> liveData =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    InvalidationTracker(RoomDatabase database) {
        this.database = database;
    }

    public <T> LiveData<T> createLiveData(String[] tables, boolean inTransaction, Callable<T> callable) {
        TrackingLiveData<T> data = new TrackingLiveData<>(this, tables, inTransaction, callable);
        liveData.add(data);
        return data;
    }

    /** Marks every LiveData reading one of the tables stale, and refreshes those observed. */
    void notifyTables(Set<String> tables) {
        List<TrackingLiveData<?>> all;
        synchronized (liveData) {
            all = new ArrayList<>(liveData);
        }
        for (TrackingLiveData<?> data : all) {
            for (String table : tables) {
                if (data.tables.contains(table.toLowerCase(Locale.ROOT))) {
                    data.invalidate();
                    break;
                }
            }
        }
    }

    static final class TrackingLiveData<T> extends LiveData<T> {
        final InvalidationTracker tracker;
        final List<String> tables = new ArrayList<>();
        final boolean inTransaction;
        final Callable<T> callable;
        final AtomicBoolean invalid = new AtomicBoolean(true);
        final AtomicBoolean computing = new AtomicBoolean(false);
        final Runnable refresh = this::refresh;

        TrackingLiveData(InvalidationTracker tracker, String[] tables, boolean inTransaction, Callable<T> callable) {
            this.tracker = tracker;
            for (String table : tables) {
                this.tables.add(table.toLowerCase(Locale.ROOT));
            }
            this.inTransaction = inTransaction;
            this.callable = callable;
        }

        @Override
        protected void onActive() {
            ArchTaskExecutor.getIOThreadExecutor().execute(refresh);
        }

        void invalidate() {
            if (invalid.compareAndSet(false, true) && hasActiveObservers()) {
                ArchTaskExecutor.getIOThreadExecutor().execute(refresh);
            }
        }

        /** Recomputes while stale; one thread at a time, so an older result never follows a newer one. */
        private void refresh() {
            boolean ran;
            do {
                ran = false;
                if (computing.compareAndSet(false, true)) {
                    ran = true;
                    try {
                        T value = null;
                        boolean computed = false;
                        while (invalid.compareAndSet(true, false)) {
                            try {
                                value = compute();
                                computed = true;
                            } catch (Exception ex) {
                                // A failed query is logged and skipped, and the last posted value
                                // stays; Room's RoomTrackingLiveData instead rethrows it from the
                                // executor as a RuntimeException.
                                computed = false;
                                Log.e("RoomStandIn", "Query on " + tables + " failed", ex);
                            }
                        }
                        if (computed) {
                            postValue(value);
                        }
                    } finally {
                        computing.set(false);
                    }
                }
                // A write that landed while this thread held the lock is picked up here.
            } while (ran && invalid.get() && hasActiveObservers());
        }

        private T compute() throws Exception {
            if (!inTransaction) {
                return callable.call();
            }
            RoomDatabase db = tracker.database;
            db.beginTransaction();
            try {
                T value = callable.call();
                db.setTransactionSuccessful();
                return value;
            } finally {
                db.endTransaction();
            }
        }
    }
}
