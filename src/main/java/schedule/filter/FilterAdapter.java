/*
 * Shows a list of Filter objects in a RecyclerView inside a picker dialog, each row showing the
 * filter's name with its remove button hidden. Binding stores the Filter on the holder and
 * attaches a FilterClickListener, which reaches back through the holder to this adapter's activity
 * and dialog to apply the choice. The filters list starts empty and is read by position in
 * getItemCount and both bind methods, so it must be filled before rows appear. Partial rebinds
 * take a Bundle payload that carries a "filterConfig" parcelable.
 */
package schedule.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.Filter;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.activities.ScheduleActivity.fragments.FilterPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Cast from the constructor's Context; the click listener writes the chosen filter into this
     * activity's picker button.
     */
    public final ScheduleActivity activity;
    public final FilterPickerDialog dialog;
    public List<Filter> filters;

    /**
     * Non-static so that getFilterAdapter can return the enclosing adapter instance.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public Filter filter;
        public final TextView textView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.list_item_text);
            ImageButton imageButton = itemView.findViewById(R.id.list_item_remove_button);
            // Rows here are only picked, never removed, so the shared layout's remove button is
            // hidden.
            imageButton.setVisibility(View.GONE);
        }

        // The adapter that created this holder
        FilterAdapter getFilterAdapter() {
            return FilterAdapter.this;
        }
    }

    public FilterAdapter(Context context, FilterPickerDialog dialog) {
        // The context must be a ScheduleActivity, or this cast throws ClassCastException.
        this.activity = (ScheduleActivity) context;
        this.filters = new ArrayList();
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) viewHolder;
        Filter filter = this.filters.get(position);
        filterViewHolder.filter = filter;
        filterViewHolder.textView.setText(filter.name);
        // The listener reads holder.filter at click time, not now, so a recycled holder reports
        // whichever filter was bound to it last.
        filterViewHolder.itemView.setOnClickListener(new FilterClickListener(filterViewHolder));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        FilterViewHolder filterHolder = (FilterViewHolder) holder;
        // An empty payload list means a full rebind, delegated to the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(filterHolder, position);
            return;
        }
        // Only the first payload is read, and an empty bundle leaves the row exactly as it was.
        Bundle bundle = (Bundle) payloads.get(0);
        if (bundle.size() != 0) {
            Filter filter = bundle.getParcelable("filterConfig");
            filterHolder.filter = filter;
            filterHolder.textView.setText(filter.name);
            filterHolder.itemView.setOnClickListener(new FilterClickListener(filterHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new FilterViewHolder(itemView);
    }
}
