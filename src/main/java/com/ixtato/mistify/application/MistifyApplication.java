/*
 * Runs when the process starts. It publishes itself as instance, opens the cross-process
 * preferences and the database, and starts background threads. One thread loads default filters on
 * a first install; another imports from CustomFilters.db when that file exists. It then builds
 * both repositories on the same database and publishes each as its class's static instance. Other
 * code reaches these objects through MistifyApplication.instance, so they are usable only after
 * onCreate has returned.
 */
package com.ixtato.mistify.application;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ixtato.mistify.R;
import com.ixtato.mistify.database.AppDatabase;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferences;

import app.billing.BillingManager;
import app.repository.DefaultFiltersLoader;
import app.repository.FilterRepository;
import app.repository.OldFiltersImporter;
import app.repository.ScheduleRepository;
import notification.NotificationHelper;

/**
 * The app's Application: opens the database, starts the loaders and holds the shared objects.
 */
public class MistifyApplication extends Application {
    public static MistifyApplication instance;

    public CrossProcessPreferences preferences;
    public boolean billingEnabled = true;
    public BillingManager billingManager;
    public FilterRepository filterRepository;
    public ScheduleRepository scheduleRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any code reached from the constructors below can already use instance.
        instance = this;
        preferences = new CrossProcessPreferences(this);

        AppDatabase db = new AppDatabase(this);
        // The loaders write to the database, so they run off the main thread.
        if (AppDatabase.isFirstInstall) {
            new Thread(new DefaultFiltersLoader(db)).start();
        }
        if (getDatabasePath("CustomFilters.db").exists()) {
            new Thread(new OldFiltersImporter(db, this)).start();
        }
        // Built right after the loader threads start, without waiting for them, so loaded filters
        // may reach the repository after it exists.
        filterRepository = new FilterRepository(db);
        FilterRepository.instance = filterRepository;
        scheduleRepository = new ScheduleRepository(db);
        ScheduleRepository.instance = scheduleRepository;

        billingManager = BillingManager.getInstance(this);
    }

    public boolean isShutDownInfoSeen() {
        // Each of these flags reads false until the key has been stored.
        return preferences.getBoolean("shut_down_info_seen", false);
    }

    public boolean isHiddenFromRecents() {
        return preferences.getBoolean("hide_from_recents", false);
    }

    public boolean isRestricted() {
        return preferences.getBoolean("restricted_mode", false);
    }

    /** Brightness control needs the write-settings grant, which exists only from API 23. */
    public boolean isBrightnessControlEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below that version the method returns true without asking.
            return Settings.System.canWrite(this);
        }
        return true;
    }

    public static NotificationHelper getAlertNotifications(Context context) {
        // A new helper on each call; alert posts use default importance, while service posts use a
        // separate channel at low importance.
        return new NotificationHelper(context, "mistify_alerts_1",
                context.getString(R.string.notification_channel_alerts), NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationHelper getServiceNotifications(Context context) {
        return new NotificationHelper(context, "mistify_service",
                context.getString(R.string.notification_channel_service), NotificationManager.IMPORTANCE_LOW);
    }
}
