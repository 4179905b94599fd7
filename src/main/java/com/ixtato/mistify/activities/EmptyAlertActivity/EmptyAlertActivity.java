/*
 * Shows an alert whose title and message come from the intent's TITLE and MESSAGE extras, built by
 * applying AlertController.AlertParams to an AlertDialogCompat. The OK button opens the system
 * accessibility settings only when the EXIT extra is true. Whichever way the dialog closes, its
 * dismiss listener finishes the activity.
 */
package com.ixtato.mistify.activities.EmptyAlertActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import app.dialog.AlertDialogCompat;

/**
 * Shows the TITLE and MESSAGE extras in an alert with an OK button. With EXIT set, OK opens the
 * accessibility settings so the service can be turned off. Dismissing closes the screen.
 */
public class EmptyAlertActivity extends Activity {
    public AlertDialogCompat dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // EXIT defaults to false, so a caller that leaves it out gets a plain alert whose OK only
        // closes it.
        final boolean exit = intent.getBooleanExtra("EXIT", false);

        int theme = AlertDialogCompat.resolveDialogTheme(this, 0);
        AlertController.AlertParams params = new AlertController.AlertParams(
                new ContextThemeWrapper(this, AlertDialogCompat.resolveDialogTheme(this, theme)));
        // A missing TITLE or MESSAGE extra comes back as null here.
        params.mTitle = intent.getStringExtra("TITLE");
        params.mMessage = intent.getStringExtra("MESSAGE");
        params.mPositiveButtonText = params.mContext.getText(android.R.string.ok);
        params.mPositiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (exit) {
                    Intent settings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // NEW_TASK starts the settings screen as its own task, apart from this
                    // activity, which finishes when the dialog is dismissed.
                    settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settings);
                }
            }
        };
        params.mOnDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        };

        // The dialog gets the same resolved theme that the params' context was wrapped with, so
        // the views the params set up match the dialog.
        dialog = new AlertDialogCompat(params.mContext, theme);
        params.apply(dialog.alertController);
        dialog.setCancelable(params.mCancelable);
        dialog.setOnDismissListener(params.mOnDismissListener);
        dialog.show();
    }
}
