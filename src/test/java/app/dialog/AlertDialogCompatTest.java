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

    private AlertDialogCompat show(CharSequence title, CharSequence message, View view, int buttons) {
        int theme = AlertDialogCompat.resolveDialogTheme(activity, 0);
        var p = new AlertController.AlertParams(new ContextThemeWrapper(activity, theme));
        p.mTitle = title;
        p.mMessage = message;
        p.mView = view;
        if (buttons > 0) p.mPositiveButtonText = "Y";
        if (buttons > 1) p.mNegativeButtonText = "N";
        if (buttons > 2) p.mNeutralButtonText = "L";
        if (view == null && message == null) {
            p.mItems = new String[]{"a", "b", "c"};
            p.mCheckedItem = 1;
        }
        p.mPositiveButtonListener = p.mNegativeButtonListener = p.mNeutralButtonListener = p.mOnClickListener =
                (d, which) -> clicks.add(((AlertDialogCompat) d).isShowing() ? which : 99);
        var d = new AlertDialogCompat(p.mContext, theme);
        p.apply(d.alertController);
        d.show();
        TestSupport.until(() -> true);
        return d;
    }

    private static int gravity(AlertDialogCompat d) {
        return ((LinearLayout) d.findViewById(R.id.buttonPanel)).getGravity() & 7;
    }

    @Test
    public void clickRunsListenerThenDismisses() {
        int[] ids = {button1, button2, button3};
        for (int i = 0; i < 3; i++) {
            var d = show("T", "M", null, 3);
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
        var d = show(null, "M", null, 0);
        assertEquals(GONE, d.findViewById(R.id.topPanel).getVisibility());
        assertEquals(GONE, d.findViewById(R.id.buttonPanel).getVisibility());
    }

    @Test
    public void customViewAndCheckedList() {
        View edit = new EditText(activity);
        var d = show("T", null, edit, 1);
        assertSame(d.findViewById(R.id.custom), edit.getParent());
        assertEquals(GONE, d.findViewById(R.id.contentPanel).getVisibility());
        assertEquals(Gravity.RIGHT, gravity(d));
        d = show("T", null, null, 0);
        var list = (AlertController.RecycleListView) d.alertController.g;
        assertSame(d.findViewById(R.id.contentPanel), list.getParent());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, list.getCheckedItemPosition());
        assertEquals(list.c, list.getPaddingBottom());
        list.performItemClick(null, 2, 2);
        assertEquals(List.of(2), clicks);
    }

    @Test
    @Config(shadows = CentredButtonsTheme.class)
    public void singleButtonCentredWhenThemeAsks() {
        for (int buttons = 1; buttons < 3; buttons++) {
            assertEquals(buttons == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT, gravity(show("T", "M", null, buttons)));
        }
    }

    @Test
    public void keysGoToScrollViewFirst() {
        var d = show("T", "-\n".repeat(300), null, 1);
        assertTrue(d.onKeyDown(KEYCODE_DPAD_DOWN, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_DOWN)));
        assertTrue(d.alertController.A.getScrollY() > 0);
    }

    @Test
    public void indicatorsFollowScrolling() {
        var c = new AlertDialogCompat(activity, 0).alertController;
        up = new View(activity);
        down = new View(activity);
        c.A = new NestedScrollView(activity);
        c.A.addView(new View(activity) {{ setMinimumHeight(1000); }});
        c.A.setOnScrollChangeListener(new ScrollIndicatorListener(c, up, down));
        layout(c.A);
        new ScrollIndicatorUpdater(c, up, down).run();
        indicators(INVISIBLE, VISIBLE);
        c.A.scrollTo(0, 900);
        indicators(VISIBLE, INVISIBLE);
        ListView list = c.g = new ListView(activity);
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
