/*
 * Cancels the alert notification named by the intent's NOTIFICATION_ID extra through the app's
 * alert notification manager; an intent without that extra does nothing.
 */
package com.ixtato.mistify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtato.mistify.application.MistifyApplication;

/**
 * Cancels the notification whose id comes in the NOTIFICATION_ID extra.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The hasExtra check keeps the default 0 from ever being used as a notification id.
        if (intent.hasExtra("NOTIFICATION_ID")) {
            MistifyApplication.getAlertNotifications(context).cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
        }
    }
}
