package com.ixtato.mistify.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.util.TimeFormatter;
import billing.purchase.BillingLaunchTask;

/**
 * Starts the purchase flow: BillingLaunchTask runs on a worker thread. Without a network it runs
 * on the main thread instead, since it then shows a dialog at once.
 */
public class BillingActivity extends Activity {

    /** The thread running BillingLaunchTask (null when it ran on the main thread). */
    public Thread worker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        BillingLaunchTask task = new BillingLaunchTask(this);
        if (TimeFormatter.isNetworkAvailable(this)) {
            worker = new Thread(task, "billing-launch");
            worker.start();
        } else {
            task.run();
        }
    }
}
