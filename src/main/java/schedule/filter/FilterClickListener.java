/*
 * Handles a tap on a filter row: it copies the row's Filter name and object into the activity's
 * picker button, hides the filter error message, then closes the picker dialog.
 */
package schedule.filter;

import android.view.View;

import app.schedule.Filter;

import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.activities.ScheduleActivity.fragments.FilterPickerDialog;

public class FilterClickListener implements View.OnClickListener {
    public final FilterAdapter.FilterViewHolder holder;

    public FilterClickListener(FilterAdapter.FilterViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        FilterAdapter adapter = this.holder.getFilterAdapter();
        ScheduleActivity activity = adapter.activity;
        Filter filter = this.holder.filter;

        activity.mFilterPickerButton.setText(filter.name);
        // The button's tag holds the selected Filter object itself, beside its name as the visible
        // text.
        activity.mFilterPickerButton.setTag(filter);
        activity.mFilterErrorMessage.setVisibility(View.GONE);

        FilterPickerDialog dialog = adapter.dialog;
        dialog.dismiss();
    }
}
