// Stand-in for AndroidX core's ViewCompat.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    /** Lets the view apply the insets itself and returns what it leaves. */
    public static WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsets platformInsets = insets.toWindowInsets();
        if (platformInsets != null) {
            WindowInsets result = view.onApplyWindowInsets(platformInsets);
            if (!result.equals(platformInsets)) {
                return WindowInsetsCompat.toWindowInsetsCompat(result, view);
            }
        }
        return insets;
    }
}
