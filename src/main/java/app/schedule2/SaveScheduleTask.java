/*
 * Runs the save step for the schedule activity, sharing all of its state through the activity's
 * public fields. It first looks for a schedule with overlapping times; if one exists, an error
 * dialog is posted to the main thread. Otherwise, on the main thread, it copies the checked days,
 * times, filter id and auto-brightness switch into the activity's schedule, creating that schedule
 * if absent. It then either shows a dialog asking for the exact alarm permission, or shows
 * progress and starts ScheduleNameChecker on a new thread.
 */
package app.schedule2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.dialog.AlertDialogCompat;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.application.MistifyApplication;

import app.util.AppLog;
import app.schedule.Filter;
import app.schedule.Schedule;
import app.util.TimeFormatter;

public class SaveScheduleTask implements Runnable
{
    private final ScheduleActivity activity;
    private final String scheduleName;
    private final Filter filter;

    public SaveScheduleTask(ScheduleActivity activity, String scheduleName, Filter filter)
    {
        this.activity = activity;
        this.scheduleName = scheduleName;
        this.filter = filter;
    }

    @Override
    public void run()
    {
        // The overlap lookup runs on whatever thread runs this task; every UI step below is posted
        // to the main looper, so the task may run off the main thread.
        final Schedule overlapping = ScheduleActivity.findOverlappingSchedule(activity);
        if (overlapping != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The theme id resolved from 0 is resolved a second time for the
                    // ContextThemeWrapper, while the dialog itself is built with the first result.
                    int resolvedContextThemeForDialog = AlertDialogCompat.resolveDialogTheme(activity, 0);
                    AlertController.AlertParams params = new AlertController.AlertParams(new ContextThemeWrapper(activity,
                            AlertDialogCompat.resolveDialogTheme(activity, resolvedContextThemeForDialog)));

                    // params.mContext is the themed wrapper, so the title and button texts are
                    // read through it.
                    params.mTitle = params.mContext.getText(R.string.dialog_title_error);
                    String resourceString = MistifyApplication.instance.getString(R.string.save_warning_time_overlap);
                    // The format arguments are the overlapping schedule's name, then its on time,
                    // then its off time, so the resource string must take them in that order.
                    String message = String.format(resourceString,
                            overlapping.name,
                            TimeFormatter.format(overlapping.toOnDaySchedule()),
                            TimeFormatter.format(overlapping.toOffDaySchedule()));
                    params.mMessage = message;

                    // OK re-enables the activity's controls. Cancel only dismisses and relies on
                    // the dismiss listener to do the same, and that listener also runs whenever
                    // the dialog closes in any other way.
                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.setControlsEnabled(true);
                        }
                    };
                    params.mPositiveButtonText = params.mContext.getText(android.R.string.ok);
                    params.mPositiveButtonListener = okListener;

                    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.setControlsEnabled(true);
                        }
                    };
                    params.mOnDismissListener = dismissListener;

                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    };
                    params.mNegativeButtonText = params.mContext.getText(android.R.string.cancel);
                    params.mNegativeButtonListener = cancelListener;

                    AlertDialogCompat alertDialog = new AlertDialogCompat(params.mContext, resolvedContextThemeForDialog);

                    // apply copies the title, message and buttons into the dialog's controller, so
                    // every params field must be set before this call.
                    params.apply(alertDialog.alertController);
                    alertDialog.setCancelable(params.mCancelable);

                    if (params.mCancelable) {
                        alertDialog.setCanceledOnTouchOutside(true);
                    }
                    // No cancel listener is set; a cancelled dialog is still dismissed, and the
                    // dismiss listener handles that.
                    alertDialog.setOnCancelListener(null);
                    alertDialog.setOnDismissListener(params.mOnDismissListener);

                    DialogInterface.OnKeyListener onKeyListener = params.mOnKeyListener;
                    if( onKeyListener != null) {
                        alertDialog.setOnKeyListener(onKeyListener);
                    }
                    alertDialog.show();
                }
            });
        }
        else
        {
            // On the main thread, the checked day boxes are first copied into onDaySchedule, and
            // the schedule is then filled from onDaySchedule and offDaySchedule, so both hold the
            // same days.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    //Update Schedule:
                    activity.onDaySchedule.sunday = activity.mSun.isChecked();
                    activity.onDaySchedule.monday = activity.mMon.isChecked();
                    activity.onDaySchedule.tuesday = activity.mTues.isChecked();
                    activity.onDaySchedule.wednesday = activity.mWed.isChecked();
                    activity.onDaySchedule.thursday = activity.mThurs.isChecked();
                    activity.onDaySchedule.friday = activity.mFri.isChecked();
                    activity.onDaySchedule.saturday = activity.mSat.isChecked();

                    // A null schedule means a new one is created with scheduleName. An existing
                    // one is renamed in place and keeps its scheduleId, which ScheduleNameChecker
                    // later compares with any stored row of the same name.
                    if (activity.schedule == null) {
                        activity.schedule = new Schedule(scheduleName);
                    } else {
                        activity.schedule.name = scheduleName;
                    }

                    // filter must not be null here, or this line throws.
                    activity.schedule.filterId = filter.filterId;
                    activity.schedule.sunday = activity.onDaySchedule.sunday;
                    activity.schedule.monday = activity.onDaySchedule.monday;
                    activity.schedule.tuesday = activity.onDaySchedule.tuesday;
                    activity.schedule.wednesday = activity.onDaySchedule.wednesday;
                    activity.schedule.thursday = activity.onDaySchedule.thursday;
                    activity.schedule.friday = activity.onDaySchedule.friday;
                    activity.schedule.saturday = activity.onDaySchedule.saturday;

                    // The times come from onDaySchedule and offDaySchedule as they currently
                    // stand, not from any widget read in this step.
                    activity.schedule.onHour = activity.onDaySchedule.hour;
                    activity.schedule.onMinute = activity.onDaySchedule.minute;
                    activity.schedule.offHour = activity.offDaySchedule.hour;
                    activity.schedule.offMinute = activity.offDaySchedule.minute;
                    activity.schedule.autoBrightnessEnabled = activity.mAutoBrightnessSwitch.isChecked();

                    // Without the exact alarm permission, nothing is saved: the schedule object
                    // has already been updated in memory, a dialog offers the settings screen, and
                    // the user must press save again.
                    if (!TimeFormatter.canScheduleExactAlarms(activity)) 
                    {
                        AppLog.log("PERMISSION REQUIRED!!!!!!!!!!!!!!!!");    
                        int resolvedContextThemeForDialog = AlertDialogCompat.resolveDialogTheme(activity, 0);
                        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(
                            activity, AlertDialogCompat.resolveDialogTheme(activity, resolvedContextThemeForDialog));
                        AlertController.AlertParams params = new AlertController.AlertParams(themeWrapper);

                        params.mTitle = activity.getString(R.string.save_schedule_alarm_permission_required_title);
    
                        params.mMessage = activity.getString(R.string.save_schedule_alarm_permission_required_message);
    
                        // The only button opens settings. There is no negative button and
                        // mOnDismissListener is never set, so closing the dialog any other way
                        // just returns to the form.
                        DialogInterface.OnClickListener openSettingsListener = new ExactAlarmSettingsListener(activity);
    
                        params.mPositiveButtonText = activity.getString(R.string.button_text_open_settings);

                        params.mPositiveButtonListener = openSettingsListener;
                                             
                        AlertDialogCompat alertDialog = new AlertDialogCompat(themeWrapper, resolvedContextThemeForDialog);
    
                        params.apply(alertDialog.alertController);
                        alertDialog.setCancelable(params.mCancelable);
    
                        if (params.mCancelable) {
                            alertDialog.setCanceledOnTouchOutside(true);
                        }
                        alertDialog.setOnCancelListener(null);
                        alertDialog.setOnDismissListener(params.mOnDismissListener);
    
                        DialogInterface.OnKeyListener onKeyListener = params.mOnKeyListener;
                        if( onKeyListener != null) {
                            alertDialog.setOnKeyListener(onKeyListener);
                        }
                        alertDialog.show();
                        // show does not block, so the controls are re-enabled while the dialog is
                        // still on screen, and the user can save again after returning from
                        // settings.
                        activity.setControlsEnabled(true);
                        
                    } else {
                        //Update UI to show processing:
                        activity.mProgressBar.setVisibility(View.VISIBLE);
                        // INVISIBLE hides the button but keeps its layout space.
                        activity.mSetButton.setVisibility(View.INVISIBLE);
                        // The name check queries the database, so it runs on a new thread. It
                        // reads activity.schedule, which is why the fields above must be filled
                        // first.
                        Thread nameCheckThread = new Thread(new ScheduleNameChecker(activity));
                        nameCheckThread.start();
                    }
                } 
            });
        }
    }
}
