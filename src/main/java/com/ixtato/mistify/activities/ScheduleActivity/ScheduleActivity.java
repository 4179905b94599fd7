package com.ixtato.mistify.activities.ScheduleActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ScheduleActivity.fragments.FilterPickerDialog;
import com.ixtato.mistify.application.MistifyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.schedule.DaySchedule;
import app.schedule.Filter;
import app.schedule.Schedule;
import app.schedule2.HideOverlapWarning;
import app.schedule2.OverlapWarningUpdater;
import app.schedule2.SaveScheduleTask;
import app.schedule2.ScheduleCreatedNotifier;
import filterdb.ScheduleDaoImpl;

/**
 * Creates a schedule, or edits the one passed as the EXTRA_SCHEDULE Parcelable. The form state that
 * the worker threads read (days and times) lives in onDaySchedule and offDaySchedule, which the
 * view listeners keep up to date on the main thread.
 */
public class ScheduleActivity extends Activity {

    public static final String EXTRA_SCHEDULE = "schedule";
    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int MINUTES_PER_WEEK = 7 * MINUTES_PER_DAY;

    public Schedule schedule;
    public final DaySchedule onDaySchedule = new DaySchedule(0);
    public final DaySchedule offDaySchedule = new DaySchedule(1);
    public View mOutside;
    public EditText mNameEditText;
    public TimePicker mOnTimePicker;
    public TimePicker mOffTimePicker;
    public TextView mOverlapWarning;
    public CheckBox mSun, mMon, mTues, mWed, mThurs, mFri, mSat;
    public Switch mAutoBrightnessSwitch;
    public Button mFilterPickerButton;
    public TextView mFilterErrorMessage;
    public Button mSetButton;
    public ProgressBar mProgressBar;
    // One daemon worker, so overlap checks finish in the order the form changed.
    private final ExecutorService overlapChecker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        mOutside = findViewById(R.id.schedule_outside);
        mNameEditText = findViewById(R.id.schedule_name);
        mOnTimePicker = findViewById(R.id.schedule_on_time);
        mOffTimePicker = findViewById(R.id.schedule_off_time);
        mOverlapWarning = findViewById(R.id.schedule_overlap_warning);
        mSun = findViewById(R.id.schedule_sun);
        mMon = findViewById(R.id.schedule_mon);
        mTues = findViewById(R.id.schedule_tue);
        mWed = findViewById(R.id.schedule_wed);
        mThurs = findViewById(R.id.schedule_thu);
        mFri = findViewById(R.id.schedule_fri);
        mSat = findViewById(R.id.schedule_sat);
        mAutoBrightnessSwitch = findViewById(R.id.schedule_auto_brightness);
        mFilterPickerButton = findViewById(R.id.schedule_filter_button);
        mFilterErrorMessage = findViewById(R.id.schedule_filter_error);
        mSetButton = findViewById(R.id.schedule_set_button);
        mProgressBar = findViewById(R.id.schedule_progress);

        Schedule passed = getIntent().getParcelableExtra(EXTRA_SCHEDULE);
        if (passed != null) {
            // The form edits its own copy, so the caller's object stays as it was loaded.
            Parcel parcel = Parcel.obtain();
            passed.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            schedule = Schedule.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            mNameEditText.setText(schedule.name);
            mAutoBrightnessSwitch.setChecked(schedule.autoBrightnessEnabled);
            showTimes(schedule.onHour, schedule.onMinute, schedule.offHour, schedule.offMinute);
            showDays(schedule.sunday, schedule.monday, schedule.tuesday, schedule.wednesday,
                    schedule.thursday, schedule.friday, schedule.saturday);
            final long filterId = schedule.filterId;
            new Thread(() -> {
                Filter filter = MistifyApplication.instance.filterRepository.getFilterById(filterId);
                if (filter != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        mFilterPickerButton.setText(filter.name);
                        mFilterPickerButton.setTag(filter);
                    });
                }
            }).start();
        } else {
            // A new schedule starts as an evening-to-morning window on every day.
            showTimes(21, 0, 7, 0);
            showDays(true, true, true, true, true, true, true);
        }

        TimePicker.OnTimeChangedListener timeListener = (picker, hour, minute) -> {
            DaySchedule target = picker == mOnTimePicker ? onDaySchedule : offDaySchedule;
            target.hour = hour;
            target.minute = minute;
            checkOverlap();
        };
        mOnTimePicker.setOnTimeChangedListener(timeListener);
        mOffTimePicker.setOnTimeChangedListener(timeListener);
        CompoundButton.OnCheckedChangeListener dayListener = (button, checked) -> {
            showDays(mSun.isChecked(), mMon.isChecked(), mTues.isChecked(), mWed.isChecked(),
                    mThurs.isChecked(), mFri.isChecked(), mSat.isChecked());
            checkOverlap();
        };
        for (CheckBox day : new CheckBox[]{mSun, mMon, mTues, mWed, mThurs, mFri, mSat}) {
            day.setOnCheckedChangeListener(dayListener);
        }
        mFilterPickerButton.setOnClickListener(v -> new FilterPickerDialog(this).show());
        mSetButton.setOnClickListener(v -> {
            Filter picked = (Filter) mFilterPickerButton.getTag();
            if (picked == null) {
                mFilterErrorMessage.setVisibility(View.VISIBLE);
                return;
            }
            setControlsEnabled(false);
            new Thread(new SaveScheduleTask(this, mNameEditText.getText().toString().trim(), picked)).start();
        });
        checkOverlap();
    }

    @Override
    protected void onDestroy() {
        overlapChecker.shutdown();
        super.onDestroy();
    }

    // The pickers show 24-hour time; the deprecated setters also work below API 23.
    @SuppressWarnings("deprecation")
    private void showTimes(int onHour, int onMinute, int offHour, int offMinute) {
        mOnTimePicker.setIs24HourView(true);
        mOffTimePicker.setIs24HourView(true);
        mOnTimePicker.setCurrentHour(onHour);
        mOnTimePicker.setCurrentMinute(onMinute);
        mOffTimePicker.setCurrentHour(offHour);
        mOffTimePicker.setCurrentMinute(offMinute);
        onDaySchedule.hour = onHour;
        onDaySchedule.minute = onMinute;
        offDaySchedule.hour = offHour;
        offDaySchedule.minute = offMinute;
    }

    // Keeps the boxes, onDaySchedule and offDaySchedule on the same days.
    private void showDays(boolean sun, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat) {
        boolean[] days = {sun, mon, tue, wed, thu, fri, sat};
        CheckBox[] boxes = {mSun, mMon, mTues, mWed, mThurs, mFri, mSat};
        for (int i = 0; i < 7; i++) {
            if (boxes[i].isChecked() != days[i]) boxes[i].setChecked(days[i]);
        }
        for (DaySchedule daySchedule : new DaySchedule[]{onDaySchedule, offDaySchedule}) {
            daySchedule.sunday = sun;
            daySchedule.monday = mon;
            daySchedule.tuesday = tue;
            daySchedule.wednesday = wed;
            daySchedule.thursday = thu;
            daySchedule.friday = fri;
            daySchedule.saturday = sat;
        }
    }

    private void checkOverlap() {
        if (overlapChecker.isShutdown()) return;
        overlapChecker.execute(() -> {
            Schedule other = findOverlappingSchedule(this);
            new Handler(Looper.getMainLooper()).post(other == null
                    ? new HideOverlapWarning(this) : new OverlapWarningUpdater(this, other));
        });
    }

    public void setControlsEnabled(boolean enabled) {
        View[] controls = {mNameEditText, mOnTimePicker, mOffTimePicker, mSun, mMon, mTues, mWed,
                mThurs, mFri, mSat, mAutoBrightnessSwitch, mFilterPickerButton, mSetButton};
        for (View control : controls) control.setEnabled(enabled);
    }

    /**
     * Another stored schedule that runs at some same moment of the week as the form, or null.
     * Each selected day starts a window at the on time that lasts until the off time, the next
     * day when the off time is at or before the on time (equal times: a whole day). Windows are
     * half-open [on, off): one that ends at 22:00 and one that starts at 22:00 only touch and do
     * not overlap. Reads only onDaySchedule, offDaySchedule and schedule, so any thread may call it.
     */
    public static Schedule findOverlappingSchedule(ScheduleActivity activity) {
        DaySchedule on = activity.onDaySchedule;
        DaySchedule off = activity.offDaySchedule;
        Long ownId = activity.schedule == null ? null : activity.schedule.scheduleId;
        boolean[] formDays = {on.sunday, on.monday, on.tuesday, on.wednesday, on.thursday, on.friday, on.saturday};
        int formStart = on.hour * 60 + on.minute;
        int formLength = windowLength(formStart, off.hour * 60 + off.minute);
        for (Schedule other : MistifyApplication.instance.scheduleRepository.getAllSchedules()) {
            if (ownId != null && ownId.equals(other.scheduleId)) continue;
            boolean[] otherDays = {other.sunday, other.monday, other.tuesday, other.wednesday,
                    other.thursday, other.friday, other.saturday};
            int otherStart = other.onHour * 60 + other.onMinute;
            int otherLength = windowLength(otherStart, other.offHour * 60 + other.offMinute);
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 7; j++) {
                    if (!formDays[i] || !otherDays[j]) continue;
                    // Minutes from the form window's start forward to the other one's start.
                    int startGap = Math.floorMod((j * MINUTES_PER_DAY + otherStart) - (i * MINUTES_PER_DAY + formStart), MINUTES_PER_WEEK);
                    if (startGap < formLength || MINUTES_PER_WEEK - startGap < otherLength) return other;
                }
            }
        }
        return null;
    }

    private static int windowLength(int onMinutes, int offMinutes) {
        return offMinutes > onMinutes ? offMinutes - onMinutes : offMinutes + MINUTES_PER_DAY - onMinutes;
    }

    /**
     * Stores the schedule (a new row, or over its own id), sets its new id and posts
     * ScheduleCreatedNotifier. Another schedule with the same name is replaced: its alarms are
     * cancelled and its row deleted in the same transaction. Call it off the main thread.
     */
    public static void saveSchedule(ScheduleActivity activity, Schedule schedule) {
        ScheduleDaoImpl dao = (ScheduleDaoImpl) MistifyApplication.instance.scheduleRepository.database.scheduleDao();
        long id;
        dao.__db.beginTransaction();
        try {
            for (Schedule other : dao.getAllSchedules()) {
                if (other.name != null && other.name.equals(schedule.name) && !other.scheduleId.equals(schedule.scheduleId)) {
                    other.cancelAlarms(activity);
                    dao.__deletionAdapterOfSchedule.handle(other);
                }
            }
            id = dao.__insertionAdapterOfSchedule.insertAndReturnId(schedule);
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
        }
        schedule.setScheduleId(id);
        new Handler(Looper.getMainLooper()).post(new ScheduleCreatedNotifier(activity, schedule));
    }
}
