/*
 * Robolectric tests that pin the exact results of several small helpers: color states, an
 * interpolator, shadow colors, chip outlines, pager insets, action bar gravity, a log writer, an
 * object pool and a click debouncer. Each test builds its objects fresh on the activity created in
 * start.
 */
package app;

import static android.R.attr.*;
import static app.colors.ColorStates.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import app.debounce.DebouncedClickListener;
import app.dialog.ActionBarDelegate.ActionBarLayoutParams;
import app.util.*;
import com.google.android.material.chip.Chip;
import com.ixtato.mistify.TestSupport;
import com.ixtato.mistify.database.AppDatabase;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import ui.chip.ChipOutlineProvider;
import ui.shadow.ShadowRenderer;

@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {
    private Activity activity;

    @Before
    public void start() {
        // Runs until isFirstInstall is false again, which DefaultFiltersLoader sets after adding
        // the presets, before any test begins.
        TestSupport.until(() -> !AppDatabase.isFirstInstall);
        // The click-enable flag is static, so it is reset here so that one test's click cannot
        // block another test's click.
        DebouncedClickListener.clickEnabled = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void colorStatesDoubleAlphaUpToCap() {
        var list = new ColorStateList(new int[][]{PRESSED_STATE, {}}, new int[]{0x64FF0000, 0xC800FF00});
        // Pressed alpha 0x64 (100) doubles to 0xC8 (200). The default entry's 0xC8 would double to
        // 400 and is capped at 0xFF, and FOCUSED_STATE falls to that empty-state entry.
        assertEquals(0xC8FF0000, getAlphaColorForState(list, PRESSED_STATE));
        assertEquals(0xFF00FF00, getAlphaColorForState(list, FOCUSED_STATE));
        assertEquals(0, getAlphaColorForState(null, PRESSED_STATE));
        assertEquals(0, validateRippleColor(null).getDefaultColor());
        assertTrue(hasEnabledInteractiveState(new int[]{state_hovered, state_enabled}));
        assertFalse(hasEnabledInteractiveState(new int[]{state_enabled, state_selected}));
    }

    @Test
    public void interpolatorEndsAndBetween() {
        var i = new ui.animation.ValueArrayInterpolator(new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.9f}) { };
        assertEquals(0f, i.getInterpolation(-1f), 0);
        assertEquals(1f, i.getInterpolation(1f), 0);
        // Five values put 0.6 at position 2.4, between 0.4 and 0.6, giving 0.4 + 0.4 * 0.2 = 0.48;
        // the ends give 0 and 1, not the table's 0.1 and 0.9.
        assertEquals(0.48f, i.getInterpolation(0.6f), 1e-6);
    }

    @Test
    public void shadowAlphasAndChipOutline() {
        var r = new ShadowRenderer();
        r.setBaseColor(0xFF123456);
        // The base color's alpha is replaced by 0x44, 0x14 and 0, while its RGB stays.
        assertArrayEquals(new int[]{0x44123456, 0x14123456, 0x123456}, new int[]{r.shadowStartColor, r.shadowMidColor, r.shadowEndColor});
        var chip = new Chip(activity);
        var outline = new Outline();
        var provider = new ChipOutlineProvider(chip);
        provider.getOutline(chip, outline);
        assertEquals(0f, outline.getAlpha(), 0);
        chip.chipDrawable = new ColorDrawable(Color.RED);
        provider.getOutline(chip, outline);
        assertEquals(1f, outline.getAlpha(), 0);
    }

    @Test
    public void pagerKeepsSmallestInsetPerSide() {
        var pager = new ui.pager.ViewPager(activity);
        View a = new View(activity), b = new View(activity);
        a.setOnApplyWindowInsetsListener((v, in) -> in.replaceSystemWindowInsets(10, 0, 10, 20));
        b.setOnApplyWindowInsetsListener((v, in) -> in.isConsumed() ? null : in.replaceSystemWindowInsets(3, 99, 10, 20));
        pager.addView(a);
        pager.addView(b);
        WindowInsets in = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 48, 10, 20)).build();
        // On each side the smaller value wins: left min(10, 3) = 3, top min(0, 99) = 0, and right
        // and bottom are 10 and 20 from both children.
        assertEquals(Insets.of(3, 0, 10, 20), pager.dispatchApplyWindowInsets(in).getSystemWindowInsets());
        assertSame(WindowInsets.CONSUMED, pager.dispatchApplyWindowInsets(WindowInsets.CONSUMED));
    }

    @Test
    public void actionBarLayoutGravity() {
        var p = new ActionBarLayoutParams(activity, Robolectric.buildAttributeSet().addAttribute(layout_width, "1px")
                .addAttribute(layout_height, "1px").addAttribute(layout_gravity, "center").build());
        assertEquals(Gravity.CENTER, new ActionBarLayoutParams(p).gravity);
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, new ActionBarLayoutParams(1, 1).gravity);
    }

    @Test
    public void logcatWriterSplitsLines() throws Exception {
        var w = new LogcatWriter("W");
        w.write("a\nb\n\nc");
        // Only the finished lines a and b are logged; the empty line between b and c is dropped,
        // and c waits in the buffer for flush.
        assertEquals(2, ShadowLog.getLogsForTag("W").size());
        w.flush();
        // The second flush adds nothing, so c is logged once.
        w.flush();
        assertEquals("[a, b, c]", ShadowLog.getLogsForTag("W").stream().map(l -> l.msg).toList().toString());
    }

    @Test
    public void poolLimitAndDoubleRelease() {
        var pool = new SynchronizedObjectPool<Object>(2);
        var x = new Object();
        assertTrue(pool.release(x));
        assertTrue(pool.release(new Object()));
        // With capacity 2 the third release is refused, yet releasing x again still throws, so the
        // duplicate check runs even when the pool is full.
        assertFalse(pool.release(new Object()));
        assertThrows(IllegalStateException.class, () -> pool.release(x));
    }

    @Test
    public void secondClickDroppedUntilReset() {
        int[] clicks = {0};
        View button = new View(activity);
        activity.setContentView(button);
        button.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View v) {
                clicks[0]++;
            }
        });
        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);
        // The third click counts only after this call, so whatever TestSupport.until runs is what
        // re-enables the debounced listener.
        TestSupport.until(() -> true);
        button.performClick();
        assertEquals(2, clicks[0]);
    }
}
