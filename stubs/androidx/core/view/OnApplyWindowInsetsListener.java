// Stand-in for AndroidX core's OnApplyWindowInsetsListener: gets a view's window insets and returns what is left.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
