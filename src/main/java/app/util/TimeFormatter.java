/*
 * Static helpers with no shared state: formatting a day schedule's time as zero-padded 24-hour
 * text, reading the brightness lock flag from cross-process preferences, checking exact-alarm
 * permission and network connectivity, and posting a one-off alert notification.
 */
package app.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferences;

import java.util.Locale;

import app.schedule.DaySchedule;
import notification.NotificationBuilder;
import notification.NotificationStyle;

/**
 * Small helpers for times, permissions, the network and one-off alerts.
 */
public class TimeFormatter {
    /** Id of the alert posted by showNotification; a newer alert replaces an older one. */
    public static final int ALERT_NOTIFICATION_ID = 200;

    public static String format(DaySchedule daySchedule) {
        // Locale.US keeps ASCII digits whatever the device locale; hour 7 and minute 5 give
        // "07:05".
        return String.format(Locale.US, "%02d:%02d", daySchedule.hour, daySchedule.minute);
    }

    public static boolean isBrightnessLocked(Context context) {
        return new CrossProcessPreferences(context).getBoolean("brightness_locked", false);
    }

    public static boolean canScheduleExactAlarms(Context context) {
        // Below Android 12 (S) exact alarms need no runtime grant, so the method answers true
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
        }
        return true;
    }

    public static void showNotification(Context context, String title, String text) {
        NotificationBuilder builder = new NotificationBuilder(context, "mistify_alerts_1");
        builder.notification.icon = R.drawable.ic_info_grey_400_24dp;
        builder.setContentTitle(title);
        builder.setContentText(text);
        NotificationStyle style = new NotificationStyle();
        // The big-text style shows the whole text when the notification is expanded, where the
        // plain content text is cut to one line.
        style.bigText(text);
        builder.setStyle(style);
        // Auto-cancel removes the alert once the user taps it.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        MistifyApplication.getAlertNotifications(context).notify(ALERT_NOTIFICATION_ID, builder.build());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means no connection at all; otherwise the network must also report
        // itself connected.
        return info != null && info.isConnected();
    }
}
