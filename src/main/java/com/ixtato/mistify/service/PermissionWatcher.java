/*
 * Polls every 500 ms for the write-settings permission on API 23 and later. Once it is granted, it
 * opens WelcomeActivity in a new task and stops itself. All polling runs on a main-thread Handler
 * created in onCreate. Clearing every callback, both on success and in onDestroy, ends any polling
 * chains that repeated start commands may have begun.
 */
package com.ixtato.mistify.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.ixtato.mistify.activities.WelcomeActivity.WelcomeActivity;

import app.util.AppLog;

public class PermissionWatcher extends Service {

    public Handler handler;

    @Override
    public void onCreate(){
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Ends the polling chains, so a stopped watcher opens nothing later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {
        // No polling starts below API 23 or when the permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            handler.postDelayed(permissionChecker, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Each run either finishes the watcher or schedules itself again, forming a chain that
     * continues until the permission appears or the service is destroyed.
     */
    public final Runnable permissionChecker = new Runnable() {
        @Override
        public void run() {
            if (Settings.System.canWrite(PermissionWatcher.this)) {
                AppLog.debug("Write settings permission granted!");
                Intent intent = new Intent(PermissionWatcher.this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                handler.removeCallbacksAndMessages(null);
                AppLog.debug("Stopping watcher");
                stopSelf();
            } else
                handler.postDelayed(permissionChecker, 500);
        }
    };
}
