/*
 * One shared Runnable that, when run, turns DebouncedClickListener.clickEnabled back on.
 */
package app.debounce;

public final class ClickResetRunnable implements Runnable {
    public static final ClickResetRunnable INSTANCE = new ClickResetRunnable();

    @Override
    public final void run() {
        DebouncedClickListener.clickEnabled = true;
    }
}
