// Stand-in for AndroidX core's ViewCompat: o is onApplyWindowInsets.
package h0;

import android.view.View;
import android.view.WindowInsets;

public class p {
    /** Lets the view apply the insets itself and returns what it leaves. */
    public static u o(View view, u insets) {
        WindowInsets platformInsets = insets.g();
        if (platformInsets != null) {
            WindowInsets result = view.onApplyWindowInsets(platformInsets);
            if (!result.equals(platformInsets)) {
                return u.i(result, view);
            }
        }
        return insets;
    }
}
