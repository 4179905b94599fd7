package app.util;

import q.f;

/**
 * Object pool whose acquire and release calls are synchronized on a lock.
 *
 * @param <T> The type of object to be pooled.
 */
public class SynchronizedObjectPool<T> extends f<T> {

    public final Object lock = new Object();

    public SynchronizedObjectPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    /**
     * Both a and c lock the same object, so one thread's call never interleaves with another's.
     */
    @Override
    public T a() {
        synchronized (lock) {
            return super.a();
        }
    }

    @Override
    public boolean c(T instance) {
        synchronized (lock) {
            return super.c(instance);
        }
    }
}
