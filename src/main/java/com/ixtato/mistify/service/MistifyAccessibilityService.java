/*
 * Runs an accessibility service that keeps one ongoing status notification under id 1000 and
 * drives a BrightnessController overlay from FilterManager's live filter data. On connection it
 * records the system brightness and brightness mode, and on destroy it restores them. It also
 * starts an observer that pushes each new Filter's brightness and color into the overlay and
 * retitles the notification. onStartCommand reads filter, schedule and panic extras. It looks up
 * filters and schedules on a worker thread, then applies them on the main thread. The static
 * instance field is set in onCreate and cleared in onDestroy.
 */
package com.ixtato.mistify.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.lifecycle.Observer;

import com.ixtato.mistify.NotificationActionReceiver;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ActivityShutDownInfo.ActivityShutDownInfo;
import com.ixtato.mistify.activities.EmptyAlertActivity.EmptyAlertActivity;
import com.ixtato.mistify.activities.MainActivity;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferences;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferencesProvider;

import app.schedule.Schedule;

import overlay.BrightnessController;
import overlay.ReleaseTask;
import overlay.ServiceCallback;

import notification.NotificationBuilder;
import notification.NotificationHelper;
import notification.NotificationStyle;

import app.filter.FilterManager;
import app.schedule.Filter;
import app.util.TimeFormatter;
import app.util.AppLog;

public class MistifyAccessibilityService extends AccessibilityService implements ServiceCallback {
    /**
     * Created in onServiceConnected and fed by filterObserver. It stays null before connection, so
     * the observer and the panic path check it first.
     */
    public BrightnessController brightnessController;

    /**
     * Assigned by showForegroundNotification, which onCreate and onStartCommand call before
     * anything else. showNotification and exitApp depend on that having happened.
     */
    public NotificationHelper notificationManager;
    public Handler mainHandler;
    /**
     * Set in onCreate and reset to null in onDestroy, so it is non-null only while the service is
     * alive.
     */
    public static MistifyAccessibilityService instance;
    /**
     * Captured in onServiceConnected only when brightness control is enabled. It stays null when
     * the setting could not be read, and onDestroy then leaves that setting alone.
     */
    public Integer originalBrightness = null;
    public Integer originalBrightnessMode = null;
    /** Follows FilterManager.filterData from onServiceConnected until onDestroy. */
    public Observer filterObserver;

    /**
     * Exits the app, disabling the accessibility service
     */
    public void exitApp() {
        // Removes the ongoing status notification, which showForegroundNotification and
        // showNotification share under this id.
        notificationManager.cancel(1000);

        // disableSelf exists only from API 24. On older devices, or when the call throws
        // SecurityException, the user is sent to an alert screen with EXIT set instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                disableSelf();
            } catch (SecurityException e) {
                e.printStackTrace();
                Intent dialogIntent = new Intent(this, EmptyAlertActivity.class);
                dialogIntent.putExtra("TITLE", getString(R.string.dialog_title_exiting));
                dialogIntent.putExtra("MESSAGE", getString(R.string.exiting_info));
                dialogIntent.putExtra("EXIT", true);
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialogIntent);
            }
        } else {
            Intent dialogIntent = new Intent(this, EmptyAlertActivity.class);
            dialogIntent.putExtra("TITLE", getString(R.string.dialog_title_exiting));
            dialogIntent.putExtra("MESSAGE", getString(R.string.exiting_info));
            dialogIntent.putExtra("EXIT", true);
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
        }
    }

    /**
     * Builds the tap action shared by the status notifications, which reopens MainActivity.
     * SINGLE_TOP reuses an instance that is already on top instead of stacking a new one.
     */
    public final PendingIntent createContentPendingIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE only exists from API 23, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(this, 0, intent, flags);
    }

    /**
     * Returns the system WindowManager for callers that need a window service from this service
     * context.
     */
    public WindowManager getWindowManager(){
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler binds to the looper of the thread calling onCreate, which is the main
        // thread. onDestroy posts the overlay release through it.
        mainHandler = new Handler();
        // Must run before any showNotification call, because it assigns notificationManager.
        showForegroundNotification();
        instance = this;

        MistifyApplication application = MistifyApplication.instance;
        // The application may not have created its cross-process preferences yet, so they are
        // created on demand before writing.
        if (application.preferences == null) {
            application.preferences = new CrossProcessPreferences(application);
        }
        CrossProcessPreferencesProvider.Editor editor = application.preferences.edit();
        // Records that the first launch finished once the service has been created at least once.
        editor.values.put("first_launch_completed", Boolean.TRUE);
        editor.apply();

        // Shows the shut-down information notice, with id 100 on the alert channel, until the
        // application reports it as seen.
        if (!MistifyApplication.instance.isShutDownInfoSeen()) {
            final String title = getString(R.string.notification_title_shut_down);
            final String bodyText = getString(R.string.notification_shut_down_body);
            final NotificationHelper alertNotifications = MistifyApplication.getAlertNotifications(this);
            Intent cancel = new Intent(this, NotificationActionReceiver.class);
            // NotificationActionReceiver receives this id so that the dismiss action can cancel
            // notification 100.
            cancel.putExtra("NOTIFICATION_ID", 100);
            Intent intent = new Intent(this, ActivityShutDownInfo.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                flags |= PendingIntent.FLAG_IMMUTABLE;
            // Tapping the notice opens ActivityShutDownInfo. The same flags, including
            // FLAG_IMMUTABLE from API 23, are reused for the broadcast action below, which uses
            // request code 100.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    intent, flags);

            NotificationBuilder builder = new NotificationBuilder(this, "mistify_alerts_1");
            builder.notification.icon = R.drawable.ic_info_grey_400_24dp;
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle(title);
            builder.setContentText(bodyText);
            NotificationStyle style = new NotificationStyle();
            style.bigText(bodyText);
            builder.setStyle(style);
            builder.category = Notification.CATEGORY_MESSAGE;
            // Unlike the status notification, this notice is not ongoing and auto-cancels when
            // tapped.
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            builder.contentIntent = contentIntent;
            // The notice's dismiss action hands the cancel intent to NotificationActionReceiver.
            builder.addAction(R.drawable.ic_info_grey_400_24dp, getString(R.string.notification_action_dismiss),
                    PendingIntent.getBroadcast(this, 100, cancel, flags));

            alertNotifications.notify(100, builder.build());

        }
    }

    @Override
    public void onDestroy() {
        // The overlay release is posted to the main handler of the controller's callback rather
        // than run inline. That callback is this service, as onServiceConnected shows.
        BrightnessController controller = brightnessController;
        if (controller != null)
            ((MistifyAccessibilityService) controller.callback).mainHandler.post(new ReleaseTask(controller));
        // Restores the values captured in onServiceConnected only while brightness control is
        // still enabled and TimeFormatter does not report brightness as locked.
        if (MistifyApplication.instance.isBrightnessControlEnabled() && !TimeFormatter.isBrightnessLocked(this)) {
            // Restore original brightness mode and brightness
            if(originalBrightness != null)
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
            if(originalBrightnessMode != null)
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, originalBrightnessMode);
        }
        // Detaches the observer registered with observeForever, which would otherwise keep
        // updating the overlay and notification after the service is gone.
        FilterManager.getInstance().filterData.removeObserver(filterObserver);
        // Cleared before super.onDestroy, so code reading the static instance stops seeing this
        // service.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        // Reading SCREEN_BRIGHTNESS_MODE can throw SettingNotFoundException. In that case the
        // exception is printed and both original values are left as they were, possibly leaving
        // only the brightness set.
        if(MistifyApplication.instance.isBrightnessControlEnabled()) {
            try {
                originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                originalBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Created after the originals are captured, so the values saved are the user's own and not
        // ones the overlay has already changed.
        brightnessController = new BrightnessController(this);
        // observeForever has no lifecycle owner, so the reference is kept in filterObserver for
        // onDestroy to remove.
        FilterManager.getInstance().filterData.observeForever(filterObserver = new Observer() {
            @Override
            public void onChanged(Object value) {
                Filter filter = (Filter) value;
                // A null Filter value changes nothing, neither the overlay nor the notification.
                if (brightnessController != null && filter != null) {
                    brightnessController.setIntensity(filter.brightness);
                    brightnessController.setColor(filter.filterStrength, filter.red, filter.green, filter.blue);
                    // An active schedule takes priority for the title, showing the
                    // following-schedule text with its off time. Otherwise the active filter's
                    // name is shown, or defaults when none is active.
                    if (FilterManager.getInstance().activeSchedule != null) {
                        MistifyAccessibilityService.this.showNotification(String.format(MistifyAccessibilityService.this.getString(R.string.notification_following_schedule), FilterManager.getInstance().activeSchedule.name),
                                String.format(getString(R.string.notification_switching_off_at), TimeFormatter.format(FilterManager.getInstance().activeSchedule.toOffDaySchedule())));
                    } else {
                        if (FilterManager.getInstance().activeFilter != null)
                            MistifyAccessibilityService.this.showNotification(FilterManager.getInstance().activeFilter.name, MistifyAccessibilityService.this.getString(R.string.notification_tap_message));
                        else
                            MistifyAccessibilityService.this.showNotification(null, null);

                    }
                }
            }
        });

        // Launch settings on startup
        Intent startupIntent = new Intent(this, SettingsActivity.class);
        // The settings screen opens each time the service connects, leaving recents when the app
        // is set to be hidden from them.
        if(MistifyApplication.instance.isHiddenFromRecents()){
            startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else
            startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startupIntent);
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        showForegroundNotification();

        // -500000 is the default that marks an extra as not supplied, and it is checked against
        // throughout. A negative filterId other than that asks to turn off the filter with the
        // matching absolute id.
        final long filterId;
        final long scheduleId;
        boolean panic;
        // A null intent, as START_STICKY can deliver on restart, is treated like one carrying no
        // extras.
        if (intent != null) {
            filterId = intent.getLongExtra("FILTER_ID", -500000);
            scheduleId = intent.getLongExtra("SCHEDULE_ID", -500000);
            panic = intent.getBooleanExtra("PANIC", false);
            AppLog.debug("onStartCommand received filterId: " + filterId + ", and scheduleId: " + scheduleId);
        } else {
            filterId = -500000;
            scheduleId = -500000;
            panic = false;
        }
        // A schedule request without a filter is ignored while no schedule is running
        if(filterId < 0 && scheduleId != -500000 && FilterManager.getInstance().activeSchedule == null)
            return START_STICKY;
        //Panic button requested.
        if (panic) {
            // Panic only takes effect when the controller exists. Otherwise handling continues as
            // if panic were not set.
            if (brightnessController != null) {
                brightnessController.setIntensity(1000);
                return START_STICKY;
            }
        }
        // For example, if the active filter id is 7 and filterId is -7, the filter is cleared. If
        // filterId is 7, or -7 while filter 9 is active, the lookup path runs instead, and
        // getFilterById then receives the raw value.
        if (filterId != -500000) {
            // Filter request
            if((FilterManager.getInstance().activeFilter != null &&
                    FilterManager.getInstance().activeFilter.filterId != null &&
                    FilterManager.getInstance().activeFilter.filterId.equals(Math.abs(filterId))) && filterId < 0) {
                //Turning off a filter
                FilterManager.getInstance().clearFilter();
                showNotification(null, null);
            } else {
                // Repository lookups run on a new background thread. Each change to FilterManager
                // and each notification update is posted back to the main looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A supplied schedule id takes priority over filterId. The schedule's own
                        // filterId chooses the filter, and nothing happens if either lookup
                        // returns null.
                        if(scheduleId != -500000) {
                            // Schedule request
                            final Schedule schedule = MistifyApplication.instance.scheduleRepository.getScheduleById(scheduleId);
                            if (schedule != null) {
                                Filter filter = MistifyApplication.instance.filterRepository.getFilterById(schedule.filterId);
                                if (filter != null) {
                                    // The two branches differ only in the title. If the lowercased
                                    // schedule name contains the R.string.schedule text, the name
                                    // is shown as it is; otherwise it is wrapped in the
                                    // following-schedule format.
                                    if (schedule.name.toLowerCase().contains(getString(R.string.schedule))) {
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Changing the system brightness mode needs the
                                                // write-settings permission, checked here from API
                                                // 23. Below that level, or without the permission,
                                                // only the filter is applied.
                                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    if(Settings.System.canWrite(MistifyApplication.instance)) {
                                                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, schedule.autoBrightnessEnabled ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                        if(!schedule.autoBrightnessEnabled){
                                                            FilterManager.getInstance().cancelAutoBrightnessMonitor(); //Cancel a running autobrightness monitor if we're switching to manual brightness mode
                                                        }
                                                    }
                                                }
                                                // applyFilter receives the schedule, so
                                                // FilterManager can track it as the active schedule.
                                                FilterManager.getInstance().applyFilter(filter, schedule);
                                                MistifyAccessibilityService.this.showNotification(schedule.name, String.format(
                                                        getString(R.string.notification_switching_off_at),
                                                        TimeFormatter.format(schedule.toOffDaySchedule())));
                                            }
                                        });
                                    } else {
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    if(Settings.System.canWrite(MistifyApplication.instance)) {
                                                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, schedule.autoBrightnessEnabled ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                        if(!schedule.autoBrightnessEnabled){
                                                            FilterManager.getInstance().cancelAutoBrightnessMonitor(); //Cancel a running autobrightness monitor if we're switching to manual brightness mode
                                                        }
                                                    }
                                                }
                                                FilterManager.getInstance().applyFilter(filter, schedule);
                                                MistifyAccessibilityService.this.showNotification(String.format(
                                                        getString(R.string.notification_following_schedule),
                                                        schedule.name),
                                                        String.format(getString(R.string.notification_switching_off_at),
                                                                TimeFormatter.format(schedule.toOffDaySchedule())));
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Filter request
                            final Filter filter = MistifyApplication.instance.filterRepository.getFilterById(filterId);
                            // A plain filter request passes a null schedule and leaves the
                            // notification to the filterData observer.
                            if (filter != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FilterManager.getInstance().applyFilter(filter, null);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        } else {
            // Nothing requested, refresh the currently active filter/schedule
            if (FilterManager.getInstance().activeSchedule != null) {
                showNotification(String.format(
                        getString(R.string.notification_following_schedule),
                        FilterManager.getInstance().activeSchedule.name),
                        String.format(getString(R.string.notification_switching_off_at),
                                TimeFormatter.format(FilterManager.getInstance().activeSchedule.toOffDaySchedule())));
            } else {
                if (FilterManager.getInstance().activeFilter != null) {
                    showNotification(FilterManager.getInstance().activeFilter.name,
                            getString(R.string.notification_tap_message));
                } else {
                    showNotification(null, null);
                }
            }
        }

        // With neither id supplied, the settings screen is opened, in addition to refreshing the
        // notification above.
        if(filterId == -500000 && scheduleId == -500000){
            Intent startIntent = new Intent(this, SettingsActivity.class);
            if(MistifyApplication.instance.isHiddenFromRecents()){
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            } else
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        }

        return START_STICKY;
    }

    public final void showForegroundNotification(){
        // Refreshes the helper each time, so notificationManager is ready before the notify below
        // and before any later showNotification.
        notificationManager = MistifyApplication.getServiceNotifications(this);

        Notification notification;

        // From API 26 notifications need a channel, so the platform builder with the
        // mistify_service channel is used. Older devices use the project's NotificationBuilder
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, "mistify_service")
                    .setSmallIcon(R.drawable.status_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_tap_message))
                    .setStyle(new Notification.BigTextStyle().bigText(getString(R.string.notification_tap_message)))
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setContentIntent(createContentPendingIntent()).build();
        } else {
            final String bodyText = getString(R.string.notification_tap_message);
            NotificationBuilder builder = new NotificationBuilder(this, null);
            builder.notification.icon = R.drawable.status_icon;
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(bodyText);
            NotificationStyle style = new NotificationStyle();
            style.bigText(bodyText);
            builder.setStyle(style);
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            // Minimum priority applies only on the pre-channel path, which showNotification does
            // not set.
            builder.priority = Notification.PRIORITY_MIN;
            builder.contentIntent = createContentPendingIntent();
            notification = builder.build();
        }
        // Sharing id 1000 with showNotification means each status update replaces this
        // notification instead of adding another.
        notificationManager.notify(1000, notification);
    }

    public void showNotification(String filterName, String description) {
        Notification notification;
        // Null or empty text falls back to defaults. For example, showNotification(null, null)
        // shows the no-filter-loaded title with the tap message.
        if (filterName == null || filterName.isEmpty()) {
            filterName = getString(R.string.no_filter_loaded);
        }
        if (description == null || description.isEmpty()) {
            description = getString(R.string.notification_tap_message);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, "mistify_service")
                    .setSmallIcon(R.drawable.status_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(filterName)
                    .setContentText(description)
                    .setStyle(new Notification.BigTextStyle().bigText(description))
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setContentIntent(createContentPendingIntent()).build();
        } else {
            NotificationBuilder builder = new NotificationBuilder(this, null);
            builder.notification.icon = R.drawable.status_icon;
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle(filterName);
            builder.setContentText(description);
            NotificationStyle style = new NotificationStyle();
            style.bigText(description);
            builder.setStyle(style);
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            builder.contentIntent = createContentPendingIntent();
            notification = builder.build();
        }
        // Requires notificationManager to have been set by showForegroundNotification, which
        // onCreate does before this can run.
        notificationManager.notify(1000, notification);
    }
}
