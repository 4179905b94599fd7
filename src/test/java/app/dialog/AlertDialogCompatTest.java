/*
 * Checks AlertDialogCompat's layout, button clicks, key handling and scroll indicators under
 * Robolectric. show() builds AlertController.AlertParams on the resolved dialog theme, applies
 * them to the dialog's alertController and shows the dialog. Its button listeners write into the
 * shared clicks list, so a test can read which button fired and whether the dialog was still up at
 * that moment. The indicator test builds a controller by hand and drives the indicator listeners
 * and updaters directly.
 */
package app.dialog;

import static android.R.id.*;
import static android.view.KeyEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertController;
import androidx.core.widget.NestedScrollView;
import com.ixtato.mistify.R;
import com.ixtato.mistify.TestSupport;
import com.ixtato.mistify.database.AppDatabase;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.util.reflector.*;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogCompatTest {
    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    private View up, down;

    @Before
    public void start() {
        TestSupport.until(() -> !AppDatabase.isFirstInstall);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A buttons value of 0 adds no buttons, 1 adds a positive "Y", and 2 also adds a negative "N".
     * Both listeners record which while the dialog is showing and 99 otherwise, so a recorded -1
     * or -2 proves the listener ran before the dismiss.
     */
    private AlertDialogCompat show(CharSequence title, CharSequence message, int buttons) {
        int theme = AlertDialogCompat.resolveDialogTheme(activity, 0);
        var p = new AlertController.AlertParams(new ContextThemeWrapper(activity, theme));
        p.mTitle = title;
        p.mMessage = message;
        if (buttons > 0) p.mPositiveButtonText = "Y";
        if (buttons > 1) p.mNegativeButtonText = "N";
        p.mPositiveButtonListener = p.mNegativeButtonListener =
                (d, which) -> clicks.add(((AlertDialogCompat) d).isShowing() ? which : 99);
        var d = new AlertDialogCompat(p.mContext, theme);
        p.apply(d.alertController);
        d.show();
        TestSupport.until(() -> true);
        return d;
    }

    private static int gravity(AlertDialogCompat d) {
        // Masking with 7 keeps only the horizontal gravity bits, e.g. CENTER_HORIZONTAL (1) or
        // RIGHT (5).
        return ((LinearLayout) d.findViewById(R.id.buttonPanel)).getGravity() & 7;
    }

    @Test
    public void clickRunsListenerThenDismisses() {
        // Loop 0 clicks button1 and expects which -1; loop 1 clicks button2 and expects -2. A
        // setTitle call after show must still update the title view.
        int[] ids = {button1, button2};
        for (int i = 0; i < 2; i++) {
            var d = show("T", "M", 2);
            assertEquals("M", ((TextView) d.findViewById(message)).getText().toString());
            d.setTitle("U");
            assertEquals("U", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
            d.findViewById(ids[i]).performClick();
            assertEquals(-1 - i, (int) clicks.get(i));
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void noTitleNoButtonsHidePanels() {
        var d = show(null, "M", 0);
        assertEquals(GONE, d.findViewById(R.id.topPanel).getVisibility());
        assertEquals(GONE, d.findViewById(R.id.buttonPanel).getVisibility());
    }

    @Test
    @Config(shadows = CentredButtonsTheme.class)
    public void singleButtonCentredWhenThemeAsks() {
        // With the shadow theme asking for centred buttons, one button is centred, while two stay
        // right-aligned.
        for (int buttons = 1; buttons < 3; buttons++) {
            assertEquals(buttons == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT, gravity(show("T", "M", buttons)));
        }
    }

    @Test
    public void keysGoToScrollViewFirst() {
        // Three hundred lines overflow the message area, so the scroll view consumes DPAD_DOWN and
        // moves down.
        var d = show("T", "-\n".repeat(300), 1);
        assertTrue(d.onKeyDown(KEYCODE_DPAD_DOWN, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_DOWN)));
        assertTrue(d.alertController.mScrollView.getScrollY() > 0);
    }

    @Test
    public void indicatorsFollowScrolling() {
        var c = new AlertDialogCompat(activity, 0).alertController;
        up = new View(activity);
        down = new View(activity);
        c.mScrollView = new NestedScrollView(activity);
        // A 1000-pixel child sits in a 100-pixel view, so at the top only the down indicator
        // shows; scrolling to 900, the last reachable offset, swaps them. The 50-item list follows
        // the same rule, and selecting item 49 brings the list's end into view.
        c.mScrollView.addView(new View(activity) {{ setMinimumHeight(1000); }});
        c.mScrollView.setOnScrollChangeListener(new ScrollIndicatorListener(c, up, down));
        layout(c.mScrollView);
        new ScrollIndicatorUpdater(c, up, down).run();
        indicators(INVISIBLE, VISIBLE);
        c.mScrollView.scrollTo(0, 900);
        indicators(VISIBLE, INVISIBLE);
        ListView list = c.mListView = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(50, "x")));
        layout(list);
        new ListScrollIndicatorUpdater(c, up, down).run();
        indicators(INVISIBLE, VISIBLE);
        list.setOnScrollListener(new ListScrollIndicatorListener(c, up, down));
        list.setSelection(49);
        layout(list);
        indicators(VISIBLE, INVISIBLE);
    }

    private void indicators(int top, int bottom) {
        assertEquals(top, up.getVisibility());
        assertEquals(bottom, down.getVisibility());
    }

    private static void layout(View v) {
        // Fixes each view at 100 by 100 pixels, so taller content has room to scroll.
        int exactly100 = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
        v.measure(exactly100, exactly100);
        v.layout(0, 0, 100, 100);
    }

    /** No style can be made at run time: this theme answers alertDialogCenterButtons = true. */
    @Implements(Resources.Theme.class)
    public static class CentredButtonsTheme {
        @RealObject Resources.Theme real;

        @Implementation
        protected boolean resolveAttribute(int id, TypedValue out, boolean refs) {
            // Every other attribute goes to the real theme; the @Direct call bypasses this shadow,
            // so the method does not call itself. A data value of 1 reads as true for a boolean
            // attribute.
            if (id != R.attr.alertDialogCenterButtons) return reflector(Ref.class, real).resolveAttribute(id, out, refs);
            out.data = 1;
            return true;
        }

        @ForType(Resources.Theme.class)
        interface Ref {
            @Direct boolean resolveAttribute(int id, TypedValue out, boolean refs);
        }
    }
}
