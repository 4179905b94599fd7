// Stand-in for AndroidX core's OnApplyWindowInsetsListener: gets a view's window insets and returns what is left.
package h0;

import android.view.View;

public interface l_2 {
    u a(View view, u insets);
}
