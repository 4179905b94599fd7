/*
 * Shows a billing error by starting the empty alert activity with the error title and the given
 * message; handleResponseCode posts it to the main looper.
 */
package app.billing;

import android.content.Intent;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.EmptyAlertActivity.EmptyAlertActivity;
import com.ixtato.mistify.application.MistifyApplication;

public class ErrorAlertRunnable implements Runnable {
    public final String message;

    public ErrorAlertRunnable(BillingManager owner, String message) {
        this.message = message;
    }

    @Override
    public void run() {
        Intent alertIntent = new Intent(MistifyApplication.instance, EmptyAlertActivity.class);
        alertIntent.putExtra("TITLE", MistifyApplication.instance.getString(R.string.dialog_title_error));
        alertIntent.putExtra("MESSAGE", this.message);
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it.
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MistifyApplication.instance.startActivity(alertIntent);
    }
}
