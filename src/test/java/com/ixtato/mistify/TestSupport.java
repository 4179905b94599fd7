package com.ixtato.mistify;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Waits for work that the app hands to worker threads, running the main looper meanwhile. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Observes the LiveData until its value passes the check, and returns that value. */
    public static <T> T await(LiveData<T> data, Predicate<T> check) {
        Observer<T> observer = value -> { };
        data.observeForever(observer);
        try {
            until(() -> data.getValue() != null && check.test(data.getValue()));
            return data.getValue();
        } finally {
            data.removeObserver(observer);
        }
    }
}
