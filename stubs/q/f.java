// Stand-in for AndroidX core's Pools.SimplePool: a fixed-size pool of instances.
package q;

public class f<T> {
    private final Object[] pool;
    private int size;

    /** The second argument carries nothing here; the one caller passes 1. */
    public f(int maxPoolSize, int unused) {
        pool = new Object[maxPoolSize];
    }

    /** Takes an instance from the pool; null when it is empty. */
    @SuppressWarnings("unchecked")
    public T a() {
        if (size == 0) {
            return null;
        }
        T instance = (T) pool[--size];
        pool[size] = null;
        return instance;
    }

    /** Puts an instance back; false when the pool is full. */
    public boolean c(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (size == pool.length) {
            return false;
        }
        pool[size++] = instance;
        return true;
    }
}
