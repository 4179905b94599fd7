package app.util;

import androidx.core.util.Pools;

/**
 * Object pool whose acquire and release calls are synchronized on a lock.
 *
 * @param <T> The type of object to be pooled.
 */
public class SynchronizedObjectPool<T> extends Pools.SimplePool<T> {

    public final Object lock = new Object();

    public SynchronizedObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    /**
     * Both acquire and release lock the same object, so one thread's call never interleaves with
     * another's.
     */
    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
