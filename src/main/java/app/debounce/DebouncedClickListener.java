/*
 * Drops clicks until a reset posted to the clicked view runs; the static flag makes this shared by
 * every subclass.
 */
package app.debounce;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static boolean clickEnabled = true;

    @Override
    public final void onClick(View v) {
        if (clickEnabled) {
            clickEnabled = false;
            v.post(ClickResetRunnable.INSTANCE);
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
