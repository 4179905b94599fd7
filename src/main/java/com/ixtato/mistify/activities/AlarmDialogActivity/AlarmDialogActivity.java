/*
 * Shows a one-time note about alarm-based schedules as an alert dialog built by hand from
 * AlertController.AlertParams. The shown_alarm_note flag is stored before the dialog appears, so
 * the note counts as shown even if the screen is left early. The params are applied to an
 * AlertDialogCompat's controller, and cancelability and the dismiss listener are then set on the
 * dialog itself.
 */
package com.ixtato.mistify.activities.AlarmDialogActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferencesProvider;

import app.dialog.AlertDialogCompat;

/**
 * Explains once that schedules work through alarms (ScheduleCreatedNotifier opens it until
 * "shown_alarm_note" is set). OK, or dismissing the note, closes the screen.
 */
public class AlarmDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrossProcessPreferencesProvider.Editor editor = MistifyApplication.instance.preferences.edit();
        editor.values.put("shown_alarm_note", Boolean.TRUE);
        editor.apply();

        // The theme is resolved from 0, then resolved again for the wrapper context, so the params
        // and the dialog use the same dialog theme.
        int theme = AlertDialogCompat.resolveDialogTheme(this, 0);
        AlertController.AlertParams params = new AlertController.AlertParams(
                new ContextThemeWrapper(this, AlertDialogCompat.resolveDialogTheme(this, theme)));
        params.mTitle = getText(R.string.dialog_title_alarm_note);
        params.mMessage = getText(R.string.dialog_message_alarm_note);
        params.mPositiveButtonText = getText(android.R.string.ok);
        params.mPositiveButtonListener = (dialog, which) -> finish();
        params.mOnDismissListener = dialog -> finish();
        AlertDialogCompat dialog = new AlertDialogCompat(params.mContext, theme);
        params.apply(dialog.alertController);
        dialog.setCancelable(params.mCancelable);
        // The dismiss listener is set on the dialog itself; it finishes the activity whichever way
        // the dialog closes.
        dialog.setOnDismissListener(params.mOnDismissListener);
        dialog.show();
    }
}
