package overlay;

import android.content.Context;
import android.view.WindowManager;

/**
 * What BrightnessController needs from the service that hosts the overlay.
 */
public interface ServiceCallback {
    WindowManager getWindowManager();

    Context getApplicationContext();
}
