/*
 * Routes each launch one of three ways. When the intent carries FILTER_ID or SCHEDULE_ID, it
 * copies those long values into an intent for MistifyAccessibilityService and finishes without
 * showing anything. When the service's static instance is null, it opens WelcomeActivity instead.
 * Otherwise it lists schedules in a RecyclerView whose adapter is fed by an observer on
 * scheduleRepository.schedules, registered in onCreate and removed in onDestroy. A row's remove
 * button starts a background deletion, and the shorter list comes back through that same observer.
 */
package com.ixtato.mistify.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.activities.WelcomeActivity.WelcomeActivity;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.service.MistifyAccessibilityService;

import java.util.ArrayList;
import java.util.List;

import app.billing.ScheduleDiffCallback;
import app.schedule.NamedSchedule;
import app.schedule.Schedule;
import filterdb.ScheduleDaoImpl;

/**
 * Launcher and notification/alarm target. With FILTER_ID or SCHEDULE_ID extras it hands them to
 * the service and closes; otherwise it lists the schedules, or opens WelcomeActivity while the
 * service is not running.
 */
public class MainActivity extends Activity {

    /**
     * Created only on the path that shows the list; it stays null when onCreate finishes early.
     */
    private ScheduleListAdapter adapter;
    /**
     * Stays null on both early-finish paths, which is what onDestroy tests before unregistering.
     */
    private Observer<List<NamedSchedule>> schedulesObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Checked before the service test, so an alarm or notification launch reaches the service
        // even when its instance is null.
        if (intent.hasExtra("FILTER_ID") || intent.hasExtra("SCHEDULE_ID")) {
            Intent serviceIntent = new Intent(this, MistifyAccessibilityService.class);
            for (String key : new String[]{"FILTER_ID", "SCHEDULE_ID"}) {
                // Only keys that are present are copied, so the service gets exactly the extras
                // this launch carried; the default 0 is unreachable after hasExtra.
                if (intent.hasExtra(key)) serviceIntent.putExtra(key, intent.getLongExtra(key, 0));
            }
            startService(serviceIntent);
            finish();
            return;
        }
        if (MistifyAccessibilityService.instance == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        adapter = new ScheduleListAdapter(this);
        ((RecyclerView) findViewById(R.id.main_schedule_list)).setAdapter(adapter);
        findViewById(R.id.main_add_button).setOnClickListener(
                v -> startActivity(new Intent(this, ScheduleActivity.class)));
        // The old list is read before items is replaced because the diff needs both. Items must
        // already hold the new list when dispatchUpdatesTo triggers binds, since onBindViewHolder
        // reads items by position.
        schedulesObserver = schedules -> {
            List<NamedSchedule> old = adapter.items;
            adapter.items = schedules;
            DiffUtil.calculateDiff(new ScheduleDiffCallback(old, schedules)).dispatchUpdatesTo(adapter);
        };
        // observeForever has no lifecycle owner, so the registration lasts until onDestroy removes
        // it; if the LiveData already holds a list, the observer runs at once.
        MistifyApplication.instance.scheduleRepository.schedules.observeForever(schedulesObserver);
    }

    @Override
    protected void onDestroy() {
        // Skips removal when onCreate finished early and never registered an observer.
        if (schedulesObserver != null) {
            MistifyApplication.instance.scheduleRepository.schedules.removeObserver(schedulesObserver);
        }
        super.onDestroy();
    }

    // Cancels the schedule's alarms, then deletes it; the list follows through the LiveData.
    static void removeSchedule(Context context, Schedule schedule) {
        // Alarm cancelling and the delete run on a new thread, so the tap returns at once.
        new Thread(() -> {
            // Alarms are cancelled before the row goes, so a deleted schedule does not keep
            // pending alarms.
            schedule.cancelAlarms(context);
            ScheduleDaoImpl dao = (ScheduleDaoImpl) MistifyApplication.instance.scheduleRepository.database.scheduleDao();
            dao.__db.beginTransaction();
            try {
                dao.__deletionAdapterOfSchedule.handle(schedule);
                // Reached only if the delete did not throw; otherwise endTransaction in the
                // finally block rolls the delete back.
                dao.__db.setTransactionSuccessful();
            } finally {
                dao.__db.endTransaction();
            }
        }).start();
    }

    /** One row per schedule: its name and its filter's name; a tap edits it, the button removes it. */
    static class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.Holder> {
        final Activity activity;
        /**
         * Starts empty, so the count is 0 until the first emission and the first diff runs from an
         * empty list.
         */
        List<NamedSchedule> items = new ArrayList<>();

        ScheduleListAdapter(Activity activity) {
            this.activity = activity;
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView text;
            /**
             * Set by bind and read by the listeners at tap time, so a recycled holder acts on the
             * row it currently shows.
             */
            NamedSchedule item;

            Holder(View v) {
                super(v);
                text = v.findViewById(R.id.list_item_text);
                // The schedule goes as a Parcelable extra; ScheduleActivity edits its own copy.
                v.setOnClickListener(view -> activity.startActivity(
                        new Intent(activity, ScheduleActivity.class).putExtra(ScheduleActivity.EXTRA_SCHEDULE, item.schedule)));
                ((ImageButton) v.findViewById(R.id.list_item_remove_button)).setOnClickListener(
                        view -> removeSchedule(activity.getApplicationContext(), item.schedule));
            }

            void bind(NamedSchedule namedSchedule) {
                item = namedSchedule;
                text.setText(activity.getString(R.string.schedule_row, namedSchedule.schedule.name, namedSchedule.label));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * DiffUtil passes a change payload here; an empty list means a full rebind from items.
         */
        @Override
        public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
            // ScheduleDiffCallback's payload is a Bundle holding the new row.
            NamedSchedule changed = payloads.isEmpty() ? null
                    : ((Bundle) payloads.get(0)).getParcelable("scheduleWithFilterName");
            // For example, a payload Bundle without the key gives null, so the row binds
            // items.get(position) instead.
            holder.bind(changed != null ? changed : items.get(position));
        }
    }
}
