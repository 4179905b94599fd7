/*
 * Keeps a cached pro flag with a LiveData copy, connects the billing client, and sends connection
 * and purchase response codes through one handler that runs the pending request, retries it or
 * shows an error alert. The constructor builds the client only when billing is enabled, starts a
 * connection whose success runs a PurchaseCheckRunnable, and observes the LiveData forever. When
 * the observer sees a non-null value that differs from the cached flag, it either schedules all
 * stored schedules on a new thread or cancels their alarms and deletes them. SetupCallback and
 * PurchasesCallback feed results back into handleResponseCode, and the ready flag decides whether
 * a retry reruns the request or reconnects.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;

import app.repository.ScheduleRepository;
import app.schedule.Schedule;
import app.util.AppLog;
import billing.BillingStatus;
import billing.BillingStatuses;
import broadcast.ReceiverManager;
import filterdb.ScheduleDaoImpl;
import playbilling.BillingServiceConnection;
import playbilling.ConnectionListener;
import playbilling.PurchasesReceiver;
import playbilling.PurchasesUpdateListener;

import java.util.List;

public class BillingManager {
    /**
     * Process-wide instance, created lazily by getInstance and null until the first call.
     */
    public static BillingManager instance = null;

    public BillingClient billingClient;
    /**
     * Set true by BillingSetupRunnable once a connection reports OK, and false by
     * SetupCallback.onDisconnected; retries read it to choose between rerunning the request and
     * reconnecting.
     */
    public boolean ready = false;
    /**
     * Cached pro state: null while unknown, otherwise the last value written by a purchase check,
     * a purchase result, an already-owned response or the billing-disabled path.
     */
    public Boolean proStatus = null;
    /**
     * Observable copy of the pro state; writers set proStatus first and then post here, and the
     * constructor's observer reacts to the posted values.
     */
    public final MutableLiveData<Boolean> proLiveData;

    public BillingManager(Context context) {
        // Single purchase listener handed to the billing client, so that purchase updates return
        // through handleResponseCode.
        PurchasesCallback purchasesListener = new PurchasesCallback(this);

        proLiveData = new MutableLiveData<>();
        // Seeds the LiveData with null, so observers start from the unknown state.
        proLiveData.setValue(proStatus);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The client and the observer exist only when billing is enabled; otherwise billingClient
        // stays null and the pro state is fixed to false below.
        if (MistifyApplication.instance.billingEnabled) {
            billingClient = new BillingClientImpl(true, context, purchasesListener);
            // The first connection counts as attempt 1, so a retryable failure gets exactly one
            // more try before an alert is shown.
            startConnection(new PurchaseCheckRunnable(this), 1);
            proLiveData.observeForever(new Observer() {
                @Override
                public void onChanged(Object o) {
                    Boolean newProStatus = (Boolean) o;
                    // Null (unknown) values and values equal to the cached flag are ignored, so
                    // repeated posts of the same state do nothing here.
                    if(newProStatus != null) {
                        if (!newProStatus.equals(proStatus)) {
                            proStatus = newProStatus;
                            if (proStatus) {
                                AppLog.info("User is now Pro - scheduling any existing filters");
                                // Scheduling runs on a fresh thread, which keeps the repository
                                // reads off the main thread where observeForever delivers changes.
                                new Thread(new ScheduleAllRunnable(this)).start();
                            } else {
                                AppLog.info("User is no longer Pro - deleting schedules");
                                ScheduleRepository repository = MistifyApplication.instance.scheduleRepository;
                                // Alarms are cancelled before the rows are deleted, because the
                                // Schedule objects are needed to cancel them.
                                for (Schedule schedule : ((ScheduleDaoImpl) repository.database.scheduleDao()).getAllSchedules()) {
                                    schedule.cancelAlarms(MistifyApplication.instance);
                                }
                                // Delete all stored schedules in one transaction
                                ScheduleDaoImpl dao = (ScheduleDaoImpl) repository.database.scheduleDao();
                                // Runs the DAO's delete-all through its shared prepared statement:
                                // acquire it, execute inside a transaction, then end the
                                // transaction and hand the statement back.
                                dao.__db.assertNotSuspendingTransaction();
                                FrameworkSQLiteStatement statement = dao.__preparedStmtOfDeleteAllSchedules.acquire();
                                dao.__db.beginTransaction();
                                try {
                                    statement.executeUpdateDelete();
                                    dao.__db.setTransactionSuccessful();
                                } catch (Throwable e) {
                                    dao.__db.endTransaction();
                                    dao.__preparedStmtOfDeleteAllSchedules.release(statement);
                                    throw e;
                                }
                                dao.__db.endTransaction();
                                // Handing back by hand: the lock is cleared only when the acquired
                                // statement is the shared cached one, which lets a later acquire
                                // reuse it.
                                SharedSQLiteStatement sharedStatement = dao.__preparedStmtOfDeleteAllSchedules;
                                if (statement == sharedStatement.statement) {
                                    sharedStatement.locked.set(false);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // With billing disabled the user is treated as not pro; postValue delivers false to
            // observers asynchronously.
            proStatus = false;
            proLiveData.postValue(proStatus);
        }
    }

    /**
     * Double-checked creation: the unlocked check skips synchronization once the instance exists,
     * and the check inside the lock stops two threads from both constructing it; later calls
     * ignore the context.
     */
    public static BillingManager getInstance(Context context) {
        if(instance == null) {
            synchronized(BillingManager.class) {
                if(instance == null) {
                    instance = new BillingManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached flag at once, false while unknown, and when billing is enabled also
     * starts a new purchase check whose result may reach proStatus only later, so a caller can see
     * the previous value.
     */
    public boolean isPro() {
        AppLog.debug("isPro check");
        if (MistifyApplication.instance.billingEnabled) startConnection(new PurchaseCheckRunnable(this), 1);
        if(proStatus != null) return proStatus;
        return false;
    }

    /**
     * Connects the client, or reports why it cannot, and hands the outcome to handleResponseCode.
     * Each path wraps the request in a SetupCallback carrying attemptNumber, so an OK outcome runs
     * BillingSetupRunnable, which marks the manager ready before the request runs.
     */
    public final void startConnection(Runnable runnable, int attemptNumber) {
        BillingClient client = billingClient;
        SetupCallback listener = new SetupCallback(this, runnable, attemptNumber);
        BillingClientImpl impl = (BillingClientImpl) client;
        // Three early exits, each reported through handleResponseCode: impl.c() true reports OK so
        // the request runs now, impl.a equal to 1 reports ALREADY_CONNECTING, and impl.a equal to
        // 3 reports SERVICE_DISCONNECTED.
        if (impl.c()) {
            zzb.zzm("BillingClient", "Service connection is valid. No need to re-initialize.");
            handleResponseCode(this, BillingStatuses.OK.responseCode, new BillingSetupRunnable(listener), attemptNumber);
        } else if (impl.a == 1) {
            zzb.zzn("BillingClient", "Client is already in the process of connecting to billing service.");
            handleResponseCode(this, BillingStatuses.ALREADY_CONNECTING.responseCode, new BillingSetupRunnable(listener), attemptNumber);
        } else if (impl.a == 3) {
            zzb.zzn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            handleResponseCode(this, BillingStatuses.SERVICE_DISCONNECTED.responseCode, new BillingSetupRunnable(listener), attemptNumber);
        } else {
            // Setting impl.a to 1 before binding sends any call made in the meantime into the
            // impl.a == 1 branch; it is reset to 0 when no bind succeeds.
            impl.a = 1;
            ReceiverManager receiverManager = impl.d;

            PurchasesReceiver receiver = (PurchasesReceiver) receiverManager.receiver;
            Context context = (Context) receiverManager.context;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The registered flag keeps the PURCHASES_UPDATED receiver from being registered twice
            // across repeated connection attempts.
            if (!receiver.registered) {
                context.registerReceiver((PurchasesReceiver) receiver.manager.receiver, filter);
                receiver.registered = true;
            }

            zzb.zzm("BillingClient", "Starting in-app billing setup.");
            // The service connection stored in impl.g is built with this attempt's SetupCallback
            // and is the one passed to bindService below.
            impl.g = new BillingServiceConnection(impl, listener);
            Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            bindIntent.setPackage("com.android.vending");
            // Only the first resolved service is considered, and it is bound explicitly only if
            // its package is com.android.vending and it has a class name; every other outcome
            // falls through to BILLING_UNAVAILABLE.
            List<ResolveInfo> services = impl.e.getPackageManager().queryIntentServices(bindIntent, 0);
            if (services != null && !services.isEmpty()) {
                ResolveInfo service = services.get(0);
                if (service.serviceInfo != null) {
                    String packageName = service.serviceInfo.packageName;
                    String className = service.serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent explicitIntent = new Intent(bindIntent);
                        explicitIntent.setComponent(component);
                        // The value in impl.b goes with the bind request as the
                        // playBillingLibraryVersion extra.
                        explicitIntent.putExtra("playBillingLibraryVersion", impl.b);
                        // After a successful bind the method returns without calling
                        // handleResponseCode, so nothing on this path runs the request directly.
                        if (impl.e.bindService(explicitIntent, impl.g, 1)) {
                            zzb.zzm("BillingClient", "Service was bonded successfully.");
                            return;
                        }

                        zzb.zzn("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        zzb.zzn("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }

            impl.a = 0;
            zzb.zzm("BillingClient", "Billing service unavailable on device.");
            handleResponseCode(this, BillingStatuses.BILLING_UNAVAILABLE.responseCode, new BillingSetupRunnable(listener), attemptNumber);
        }
    }

    /**
     * Dispatches a response code: 0 runs the request; 2, 3, 5 and unlisted codes retry while
     * attemptNumber is below 2; -2, 4, 6, 7 and 8 show an alert, and 7 also marks the user pro; -1
     * and 1 do nothing. Example: code 2 at attempt 1 retries as attempt 2, and a second code 2
     * then shows the billing-unavailable alert.
     */
    public static void handleResponseCode(BillingManager owner, int responseCode, Runnable runnable, int attemptNumber) {
        String errorMessage = null;
        switch (responseCode) {
            case -2:
                errorMessage = MistifyApplication.instance.getString(R.string.error_message_billing_feature_not_supported);
                break;

            case -1:
            case 1:
                break;

            case 0:
                runnable.run();
                break;

            case 2:
            case 3:
                // A retry reruns the request directly if a connection has already succeeded;
                // otherwise it reconnects with the raised count, which startConnection passes back
                // here.
                if (attemptNumber < 2) {
                    attemptNumber += 1;
                    AppLog.debug("Retrying (attempt number: %s)", attemptNumber);
                    if (owner.ready) runnable.run();
                    else owner.startConnection(runnable, attemptNumber);
                } else {
                    errorMessage = MistifyApplication.instance.getString(R.string.error_message_billing_unavailable);
                }
                break;

            case 4:
                errorMessage = MistifyApplication.instance.getString(R.string.error_message_billing_item_unavailable);
                break;

            case 5:
                // Same retry as for codes 2 and 3, but once the attempts run out no alert is
                // shown.
                if (attemptNumber < 2) {
                    attemptNumber += 1;
                    AppLog.debug("Retrying (attempt number: %s)", attemptNumber);
                    if (owner.ready) runnable.run();
                    else owner.startConnection(runnable, attemptNumber);
                }
                break;

            case 6:
                errorMessage = MistifyApplication.instance.getString(R.string.error_message_billing_fatal_error);
                break;

            case 7:
                errorMessage = MistifyApplication.instance.getString(R.string.error_message_billing_already_purchased);
                // An already-owned response counts as proof of purchase, so the pro state is set
                // as well as the alert being shown.
                owner.proStatus = true;
                owner.proLiveData.postValue(owner.proStatus);
                break;

            case 8:
                errorMessage = MistifyApplication.instance.getString(R.string.error_message_billing_item_not_owned);
                break;

            default:
                // Unlisted codes retry like codes 2 and 3 and fall back to the unknown-error alert
                // once attemptNumber reaches 2.
                if (attemptNumber < 2) {
                    attemptNumber += 1;
                    AppLog.debug("Retrying (attempt number: %s)", attemptNumber);
                    if (owner.ready) runnable.run();
                    else owner.startConnection(runnable, attemptNumber);
                } else {
                    errorMessage = MistifyApplication.instance.getString(R.string.error_message_unknown_error);
                }
                break;

        }
        if (errorMessage != null) {
            // The alert is posted to the main looper, so the activity is started on the main
            // thread whatever thread delivered the code.
            new Handler(Looper.getMainLooper()).post(new ErrorAlertRunnable(owner, errorMessage));
        }
    }

    /**
     * Receives purchase updates from the billing client.
     */
    public static class PurchasesCallback implements PurchasesUpdateListener {
        public final BillingManager manager;

        public PurchasesCallback(BillingManager manager) {
            this.manager = manager;
        }

        @Override
        public void onPurchasesUpdated(BillingStatus response, List<Purchase> purchases) {
            // Purchase updates start at attempt 0, so a retryable code gets two more tries, for
            // example 0 to 1 to 2; on OK the purchases are applied by PurchaseResultRunnable.
            handleResponseCode(manager, response.responseCode, new PurchaseResultRunnable(this, purchases), 0);
        }
    }

    /**
     * Connection listener that carries the request to run once billing is connected.
     */
    public static class SetupCallback implements ConnectionListener {
        public final BillingManager manager;
        public final Runnable runnable;
        /**
         * Attempt count of the connection this callback belongs to, passed on so that retries
         * after setup keep counting from it.
         */
        public final int attemptNumber;

        public SetupCallback(BillingManager manager, Runnable runnable, int attemptNumber) {
            this.manager = manager;
            this.runnable = runnable;
            this.attemptNumber = attemptNumber;
        }

        @Override
        public void onSetupFinished(BillingStatus response) {
            // Wraps itself in BillingSetupRunnable, so an OK setup marks the manager ready before
            // the carried request runs.
            handleResponseCode(manager, response.responseCode, new BillingSetupRunnable(this), attemptNumber);
        }

        @Override
        public void onDisconnected() {
            // After a disconnect, retries reconnect instead of rerunning the request directly.
            manager.ready = false;
        }
    }
}
