package app.billing;

import static android.os.Looper.getMainLooper;
import static com.ixtato.mistify.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.StoreStandIn;
import com.ixtato.mistify.Launch;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.BillingActivity;
import com.ixtato.mistify.activities.EmptyAlertActivity.EmptyAlertActivity;
import com.ixtato.mistify.activities.UpgradeActivity;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.schedule.Schedule;
import billing.purchase.BillingLaunchTask;
import playbilling.PurchasesReceiver;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    MistifyApplication app;
    StoreStandIn store;
    BillingManager bm;
    BillingClientImpl impl;

    @Before
    public void setUp() {
        app = MistifyApplication.instance;
        store = Launch.Device.store;
        bm = app.billingManager;
        impl = (BillingClientImpl) bm.billingClient;
        // Both conditions must hold before any test runs: the first-install work must be over, and
        // the start-up purchase query must have set proStatus, or later asserts on it could see
        // null.
        until(() -> !AppDatabase.isFirstInstall && bm.proStatus != null);
    }

    @After
    public void tearDown() throws Exception {
        // The client's executor and every thread named "Thread-" must be finished first, or work
        // left over from this test could change state that the next one reads.
        impl.executor.shutdown();
        impl.executor.awaitTermination(5, TimeUnit.SECONDS);
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
    }

    @Test
    public void startChecksPurchases() {
        // Exact alarms must be allowed, or scheduling takes the notification path shown in
        // ScheduleAlarmsTest and sets no alarm whatever the Pro status.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Schedule s = new Schedule("Night");
        s.setScheduleId(1);
        s.monday = true;
        // A purchase of another product leaves the user non-Pro, so the Monday schedule sets no
        // alarm; only buying filter_scheduling lets scheduleOnAlarm register one.
        store.addPurchase("other_sku", "t0");
        assertFalse(bm.isPro());
        s.scheduleOnAlarm(app);
        assertNull(alarms.peekNextScheduledAlarm());
        store.addPurchase("filter_scheduling", "t1");
        assertTrue(bm.isPro());
        s.scheduleOnAlarm(app);
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void responseCodes() {
        // The one-slot array lets the lambda count its calls; code 0 must run the callback exactly
        // once.
        int[] runs = {0};
        BillingManager.handleResponseCode(bm, 0, () -> runs[0]++, 1);
        assertEquals(1, runs[0]);
    }

    @Test
    public void noStoreIsUnavailableAfterRetry() {
        // Removing the resolve info that Launch.Device added leaves the bind intent with no
        // service, so the new manager cannot connect. It shows billing unavailable once and never
        // sets proStatus.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(bind, "com.android.vending");
        BillingManager m = new BillingManager(app);
        idle();
        assertEquals(List.of(app.getString(R.string.error_message_billing_unavailable)), alerts());
        assertNull(m.proStatus);
    }

    @Test
    public void retriesOnce() {
        // With a last argument of 1, codes 2, 5 and 42 each run the callback once and raise no
        // alert; with 2, code 5 neither runs it (fail would throw) nor alerts.
        for (int code : new int[] {2, 5, 42}) {
            int[] runs = {0};
            BillingManager.handleResponseCode(bm, code, () -> runs[0]++, 1);
            assertEquals(1, runs[0]);
            assertTrue(alerts().isEmpty());
        }
        BillingManager.handleResponseCode(bm, 5, () -> fail("ran"), 2);
        assertTrue(alerts().isEmpty());
    }

    @Test
    public void errorMessages() {
        // Each pair is a response code and the alert message it must raise, with 0 meaning no
        // alert, as for -1 and 1. The last argument 2 keeps the callback from running, and
        // alerts() empties the queue, so each case is checked on its own.
        int[][] cases = {{-2, R.string.error_message_billing_feature_not_supported},
                {2, R.string.error_message_billing_unavailable}, {3, R.string.error_message_billing_unavailable},
                {4, R.string.error_message_billing_item_unavailable}, {6, R.string.error_message_billing_fatal_error},
                {7, R.string.error_message_billing_already_purchased}, {8, R.string.error_message_billing_item_not_owned},
                {99, R.string.error_message_unknown_error}, {-1, 0}, {1, 0}};
        for (int[] c : cases) {
            BillingManager.handleResponseCode(bm, c[0], () -> fail("ran"), 2);
            assertEquals(c[1] == 0 ? List.of() : List.of(app.getString(c[1])), alerts());
        }
        // Already owned (7) marks the user as Pro.
        assertTrue(bm.proStatus);
    }

    @Test
    public void purchaseResult() {
        // A code-0 broadcast with no purchase list, then one for another product, must both leave
        // proStatus false. alerts() then empties the started-activity queue, so the next read sees
        // the success alert from the filter_scheduling purchase.
        purchase(null);
        assertFalse(bm.proStatus);
        purchase("other_sku");
        assertFalse(bm.proStatus);
        alerts();
        purchase("filter_scheduling");
        assertTrue(bm.proStatus);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.dialog_title_success), alert.getStringExtra("TITLE"));
        assertEquals(app.getString(R.string.dialog_message_pro_purchased), alert.getStringExtra("MESSAGE"));
    }

    @Test
    public void upgradeShowsPrice() {
        // The price label joins price and currency with one space: 1.99 and EUR give "1.99 EUR".
        // The progress bar hides once the price is shown.
        store.addProduct("filter_scheduling", "1.99", "EUR");
        UpgradeActivity a = upgrade();
        assertEquals("1.99 EUR", a.mPrice.getText().toString());
        assertEquals(View.VISIBLE, a.mPrice.getVisibility());
        assertEquals(View.INVISIBLE, a.mProgressBar.getVisibility());
    }

    @Test
    public void upgradeProductErrors() {
        // With no product in the store, the query finds nothing and a dialog says so; its positive
        // button finishes the activity.
        UpgradeActivity a = upgrade();
        assertEquals(app.getString(R.string.error_message_no_available_products_found), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(a.isFinishing());
        // This store answers every query with details for pro_v2 only, so the returned id differs
        // from the one asked for and the ids-don't-match message appears.
        StoreStandIn wrong = new StoreStandIn() {
            @Override
            public synchronized Bundle getSkuDetails(String type, List<String> skus) {
                return super.getSkuDetails(type, List.of("pro_v2"));
            }
        };
        wrong.addProduct("pro_v2", "1.99", "EUR");
        impl.store = wrong;
        upgrade();
        assertEquals(app.getString(R.string.error_message_product_ids_dont_match), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void upgradeRetriesFailedQuery() {
        // A failing store makes the activity query 5 times in all, then hide the price container
        // without showing any dialog.
        store.setFailing(true);
        UpgradeActivity a = upgrade();
        assertEquals(5, a.queryAttempts);
        assertEquals(View.GONE, a.mPriceContainer.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buyStartsStoreFlow() throws Exception {
        store.addProduct("filter_scheduling", "1.99", "EUR");
        // The activity's worker thread must be joined and the looper idled before the started
        // proxy intent can be read. Running ProxyBillingActivity with that buy intent alone makes
        // no one Pro and raises no alert.
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class).setup().get();
        a.worker.join();
        idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
        assertNotNull(proxy.getParcelableExtra("BUY_INTENT"));
        Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup();
        idle();
        assertFalse(bm.proStatus);
        assertTrue(alerts().isEmpty());
    }

    @Test
    public void buyWithoutNetwork() {
        // With no active network, the activity shows the no-internet dialog and finishes at once.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertEquals(app.getString(R.string.dialog_error_message_no_internet), message(ShadowDialog.getLatestDialog()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void buyWithClientNotReady() throws Exception {
        // After the activity's own start-up work is done, the purchases receiver is swapped for
        // one that records response codes. The launch task then runs and the service disconnects;
        // exactly one code, -1, reaches the receiver, and no store screen is started.
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class).setup().get();
        a.worker.join();
        idle();
        List<Integer> codes = new ArrayList<>();
        impl.d.receiver = new PurchasesReceiver(impl.d, (status, purchases) -> codes.add(status.responseCode));
        store.addProduct("filter_scheduling", "1.99", "EUR");
        new BillingLaunchTask(a).run();
        impl.g.onServiceDisconnected(null);
        idle();
        assertEquals(List.of(-1), codes);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void purchase(String sku) {
        // Builds the broadcast that PurchasesReceiver listens for, sent only to this package with
        // code 0. A non-null sku adds one purchase JSON holding that product id and token "t", and
        // idling delivers it on the main looper.
        Intent update = new Intent(PurchasesReceiver.ACTION).setPackage(app.getPackageName()).putExtra("RESPONSE_CODE", 0);
        if (sku != null) {
            ArrayList<String> data = new ArrayList<>(List.of("{\"productIds\":[\"" + sku + "\"],\"purchaseToken\":\"t\"}"));
            update.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data);
        }
        app.sendBroadcast(update);
        idle();
    }

    private UpgradeActivity upgrade() {
        // setup() takes the activity through create, start and resume; idling then runs the
        // callbacks it posted, such as the product query result.
        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        idle();
        return a;
    }

    private List<String> alerts() {
        // Idles first so that alerts posted to the main looper get started. It then drains every
        // started activity, asserting each is EmptyAlertActivity, and returns their MESSAGE extras
        // in start order. Because it drains the queue, each call sees only the alerts raised since
        // the last call.
        idle();
        List<String> messages = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(EmptyAlertActivity.class.getName(), i.getComponent().getClassName());
            messages.add(i.getStringExtra("MESSAGE"));
        }
        return messages;
    }

    private static String message(Dialog d) {
        // Reads the body text shown under android.R.id.message in the dialog.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper at the current fake time.
        shadowOf(getMainLooper()).idle();
    }
}
