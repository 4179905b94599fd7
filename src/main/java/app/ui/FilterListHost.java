/*
 * Lists filters for an activity whose subclass supplies a LiveData source, a title and whether
 * rows can be removed. Each change of the source is copied, sorted with FilterNameComparator,
 * swapped into the adapter and diffed against the old list, so only the changed rows update. A row
 * tap starts MistifyAccessibilityService with the filter's id. A remove tap runs deleteFilter on a
 * new thread, which cancels the alarms of matching schedules and then deletes those schedules and
 * the filter in one database transaction. The observer is attached in onCreate and removed in
 * onDestroy.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import app.billing.FilterDiffCallback;
import app.billing.FilterNameComparator;
import app.schedule.Filter;
import app.schedule.Schedule;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.service.MistifyAccessibilityService;

import filterdb.FilterDaoImpl;
import filterdb.ScheduleDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The filter list shared by the presets and my-filters screens: the filters by name, a tap
 * applies one, and (where rows are removable) a row's remove button deletes the filter and its
 * schedules.
 */
public abstract class FilterListHost extends Activity {
    private final LiveData<List<Filter>> filters;
    private final int titleId;
    private final boolean removable;
    private final FilterListAdapter adapter = new FilterListAdapter();
    private final Observer<List<Filter>> filtersObserver = new Observer<List<Filter>>() {
        @Override
        public void onChanged(List<Filter> list) {
            // The LiveData's list is copied before sorting, so the observed list itself is never
            // reordered.
            List<Filter> sorted = new ArrayList<>(list);
            Collections.sort(sorted, new FilterNameComparator(FilterListHost.this));
            // The old list is kept so DiffUtil can compare it with the new one; items is replaced
            // before the dispatch because the adapter reads items when it rebinds the changed
            // rows.
            List<Filter> old = adapter.items;
            adapter.items = sorted;
            DiffUtil.calculateDiff(new FilterDiffCallback(old, sorted)).dispatchUpdatesTo(adapter);
        }
    };

    protected FilterListHost(LiveData<List<Filter>> filters, int titleId, boolean removable) {
        this.filters = filters;
        this.titleId = titleId;
        this.removable = removable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_list);
        setTitle(titleId);
        ((RecyclerView) findViewById(R.id.filter_list)).setAdapter(adapter);
        // observeForever ignores the activity's lifecycle, so the matching removeObserver in
        // onDestroy is the only thing that stops updates once the activity ends.
        filters.observeForever(filtersObserver);
    }

    @Override
    protected void onDestroy() {
        filters.removeObserver(filtersObserver);
        super.onDestroy();
    }

    /** Cancels the alarms of the filter's schedules, then deletes them and the filter in one transaction. */
    static void deleteFilter(Context context, Filter filter) {
        MistifyApplication app = MistifyApplication.instance;
        for (Schedule schedule : app.scheduleRepository.getAllSchedules()) {
            // Alarms are cancelled only for schedules matched to this filter, and before their
            // rows are deleted, while they can still be read.
            if (schedule.filterId == filter.filterId) {
                schedule.cancelAlarms(context);
            }
        }
        ScheduleDaoImpl scheduleDao = (ScheduleDaoImpl) app.scheduleRepository.database.scheduleDao();
        FilterDaoImpl filterDao = (FilterDaoImpl) app.filterRepository.database.filterDao();
        // The statement is taken from the DAO's pool and is released in the finally block whether
        // or not the delete succeeds.
        FrameworkSQLiteStatement statement = scheduleDao.__preparedStmtOfDeleteSchedulesByFilter.acquire();
        // bindLong unboxes filterId, so the filter must already be stored; a filter whose id is
        // null throws here.
        statement.bindLong(1, filter.filterId);
        scheduleDao.__db.assertNotSuspendingTransaction();
        // Both deletes share one transaction: if either throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back, so neither the schedules nor the filter are
        // removed.
        scheduleDao.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            filterDao.__deletionAdapterOfFilter.handle(filter);
            scheduleDao.__db.setTransactionSuccessful();
        } finally {
            scheduleDao.__db.endTransaction();
            scheduleDao.__preparedStmtOfDeleteSchedulesByFilter.release(statement);
        }
    }

    class FilterRow extends RecyclerView.ViewHolder {
        final TextView text;
        Filter filter;

        FilterRow(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.list_item_text);
            ImageButton removeButton = (ImageButton) view.findViewById(R.id.list_item_remove_button);
            // Rows of a non-removable list hide the remove button with GONE, so it takes no space
            // in the row.
            removeButton.setVisibility(removable ? View.VISIBLE : View.GONE);
            // A tap hands the filter to the service, which applies it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FilterListHost.this, MistifyAccessibilityService.class);
                    // longValue unboxes the id, so only stored filters, whose id is set, can be
                    // applied from a row.
                    intent.putExtra("FILTER_ID", filter.filterId.longValue());
                    startService(intent);
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter and the application context are captured before the thread
                    // starts, because the holder may be rebound to another filter while the delete
                    // runs on its new thread.
                    final Filter removed = filter;
                    final Context context = getApplicationContext();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            deleteFilter(context, removed);
                        }
                    }).start();
                }
            });
        }
    }

    class FilterListAdapter extends RecyclerView.Adapter<FilterRow> {
        List<Filter> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public FilterRow onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterRow row, int position) {
            // The holder keeps the bound filter because its click listeners, set once in the
            // constructor, must act on whichever filter the row shows now.
            row.filter = items.get(position);
            row.text.setText(row.filter.name);
        }
    }
}
