/*
 * Runs off the main thread, started by SaveScheduleTask once activity.schedule is filled, and
 * checks whether a stored schedule already uses that name. It queries the schedules table directly
 * through the DAO's database and rebuilds the first matching row as a Schedule. With no match, or
 * a match with the same id, it saves at once on this thread. A match with a different id instead
 * posts a replace-or-cancel dialog to the main thread, and its replace button saves on a new
 * thread.
 */
package app.schedule2;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.dialog.AlertDialogCompat;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.application.MistifyApplication;

import app.repository.ScheduleRepository;
import app.schedule.Schedule;
import filterdb.ScheduleDaoImpl;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public class ScheduleNameChecker implements Runnable
{
	private final ScheduleActivity activity;

	public ScheduleNameChecker(ScheduleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ScheduleRepository scheduleRepository = MistifyApplication.instance.scheduleRepository;
		String scheduleName = activity.schedule.name;

		//Look up a stored schedule with the same name:
		ScheduleDaoImpl scheduleDao = (ScheduleDaoImpl) scheduleRepository.database.scheduleDao();
		// The name is bound as the single ? argument rather than pasted into the SQL. A null name
		// binds NULL, and because mName = NULL matches no row, it falls through to a plain save.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM schedules WHERE mName = ?", 1);
		if (scheduleName == null) {
			query.bindNull(1);
		} else {
			query.bindString(1, scheduleName);
		}
		scheduleDao.__db.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(scheduleDao.__db, query, false);

		Schedule existingSchedule;
		try {
			// getColumnIndexOrThrow throws if a column is missing; the finally block still closes
			// the cursor and releases the query back to Room's pool.
			int scheduleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mScheduleId");
			int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mName");
			int filterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFilterId");
			int onHourIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOnHour");
			int onMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOnMin");
			int offHourIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOffHour");
			int offMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mOffMin");
			int sunIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mSun");
			int monIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mMon");
			int tuesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mTues");
			int wedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mWed");
			int thursIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mThurs");
			int friIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mFri");
			int satIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mSat");
			int autoBrightnessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mAutoBrightnessEnabled");

			// Only the first matching row is read; any further rows with the same name are
			// ignored.
			if (cursor.moveToFirst()) {
				existingSchedule = new Schedule(cursor.getString(nameIndex));
				// A NULL id column gives a null scheduleId rather than 0.
				existingSchedule.setScheduleId(cursor.isNull(scheduleIdIndex) ? null : Long.valueOf(cursor.getLong(scheduleIdIndex)));
				existingSchedule.filterId = cursor.getLong(filterIdIndex);
				existingSchedule.onHour = cursor.getInt(onHourIndex);
				existingSchedule.onMinute = cursor.getInt(onMinIndex);
				existingSchedule.offHour = cursor.getInt(offHourIndex);
				existingSchedule.offMinute = cursor.getInt(offMinIndex);
				// Day and brightness flags are stored as integers, and any nonzero value counts as
				// true.
				existingSchedule.sunday = cursor.getInt(sunIndex) != 0;
				existingSchedule.monday = cursor.getInt(monIndex) != 0;
				existingSchedule.tuesday = cursor.getInt(tuesIndex) != 0;
				existingSchedule.wednesday = cursor.getInt(wedIndex) != 0;
				existingSchedule.thursday = cursor.getInt(thursIndex) != 0;
				existingSchedule.friday = cursor.getInt(friIndex) != 0;
				existingSchedule.saturday = cursor.getInt(satIndex) != 0;
				existingSchedule.autoBrightnessEnabled = cursor.getInt(autoBrightnessIndex) != 0;
			} else {
				existingSchedule = null;
			}
		} finally {
			cursor.close();
			query.release();
		}

		if (existingSchedule != null)
        //if existing schedule with the same name, ask user if they want to replace.
		{
			Long currentScheduleId = activity.schedule.scheduleId;
			// Example: editing a schedule with id 7 whose name is stored on row 7 saves directly.
			// A new schedule with a null id, or one with id 3, using row 7's name leads to the
			// replace dialog.
			if (currentScheduleId != null && existingSchedule.scheduleId.equals(currentScheduleId))
            //The schedule with this name is the one being edited, so just update the database.
			{
				ScheduleActivity.saveSchedule(activity, activity.schedule);
			}
			else
            //Another schedule already uses this name, so ask before replacing it.
			{
				// The dialog must be built on the main thread, so it is posted there. The progress
				// bar shown by SaveScheduleTask is hidden first and the set button restored while
				// the user decides.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						//Hide progress while waiting for the user:
						activity.mProgressBar.setVisibility(View.GONE);
						activity.mSetButton.setVisibility(View.VISIBLE);

						int resolvedContextThemeForDialog = AlertDialogCompat.resolveDialogTheme(activity, 0);
						AlertController.AlertParams params = new AlertController.AlertParams(new ContextThemeWrapper(activity,
								AlertDialogCompat.resolveDialogTheme(activity, resolvedContextThemeForDialog)));

						params.mTitle = params.mContext.getText(R.string.dialog_title_filter_schedule_will_be_replaced);
						params.mMessage = String.format(MistifyApplication.instance.getString(R.string.dialog_message_filter_schedule_name_used),activity.schedule.name);

						// Replace shows progress again and runs saveSchedule on a new thread,
						// keeping the database write off the main thread.
						DialogInterface.OnClickListener replaceListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								//Update UI to show processing:
								activity.mProgressBar.setVisibility(View.VISIBLE);
								activity.mSetButton.setVisibility(View.GONE);
								Thread saveThread = new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										ScheduleActivity.saveSchedule(activity, activity.schedule);
									}
								});
								saveThread.start();
							}
						};
						params.mPositiveButtonText = params.mContext.getText(R.string.button_text_replace);
						params.mPositiveButtonListener = replaceListener;

						// Cancel re-enables the controls before dismissing; the set button was
						// already made visible when the dialog opened.
						DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								activity.setControlsEnabled(true);
								dialog.dismiss();
							}
						};
						params.mNegativeButtonText = params.mContext.getText(android.R.string.cancel);
						params.mNegativeButtonListener = cancelListener;

						AlertDialogCompat alertDialog = new AlertDialogCompat(params.mContext, resolvedContextThemeForDialog);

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
					}
				});
			}
		}
		else
		{
			// No stored schedule has this name, so the schedule is saved straight away on this
			// background thread.
			ScheduleActivity.saveSchedule(activity,activity.schedule);
		}
	}
}
