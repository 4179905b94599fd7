package com.ixtato.mistify;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.StoreStandIn;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.service.MistifyAccessibilityService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.billing.BillingManager;
import app.filter.FilterManager;
import legacydb.LegacyFilterDbHelper;

/**
 * The start: Robolectric plays the device. It creates the manifest's Application (with the stand-in
 * store installed the way a device has one), creates and connects the accessibility service, follows
 * the launcher intent, and prints every screen that opened and the status notification.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The device: a fresh process (no statics left from an earlier run) with a store to bind. */
    public static class Device extends MistifyApplication {
        /**
         * Replaced on every onCreate, so code holding an earlier store must read it again.
         */
        public static StoreStandIn store;

        @Override
        public void onCreate() {
            // Singletons are cleared before super.onCreate, so start-up builds new ones instead of
            // reusing those from an earlier test.
            BillingManager.instance = null;
            FilterManager.instance = null;
            LegacyFilterDbHelper.instance = null;
            MistifyAccessibilityService.instance = null;
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = "com.android.vending";
            info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
            shadowOf(getPackageManager()).addResolveInfoForIntent(bind, info);
            store = new StoreStandIn();
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
            // Brightness 128 in mode 0 gives start-up a set value to read.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
            // Runs last, so the real start-up sees the reset statics, the store and the settings.
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MistifyAccessibilityService service = Robolectric.buildService(MistifyAccessibilityService.class).create().get();
        // Connecting the service and idling lets it start its activities before the launcher is
        // followed.
        service.onServiceConnected();
        shadowOf(getMainLooper()).idle();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo main = app.getPackageManager().resolveActivity(launcher, 0);
        // The launcher intent is resolved to its activity class and opened first, followed by
        // every activity already started.
        launcher.setClassName(app, main.activityInfo.name);
        List<Intent> opened = new ArrayList<>();
        opened.add(launcher);
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            opened.add(started);
        }
        for (Intent intent : opened) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(getMainLooper()).idle();
            System.out.println("== Screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView());
            // Activities that a screen opens are only printed here, not built.
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
                System.out.println("   it opened " + started);
            }
        }
        // Notification 1000 is read as the status notification.
        Notification status = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(1000);
        System.out.println("== Notification: " + status.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + status.extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("== Pro: " + MistifyApplication.instance.billingManager.isPro());
    }

    private static void print(View view) {
        // Skips invisible views along with their whole subtree, and prints non-empty text
        // depth-first.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
