/*
 * Tells DiffUtil how two lists of named schedules differ: rows match by the wrapped schedule's
 * scheduleId, contents match by NamedSchedule.equals, and the change payload is a Bundle holding
 * the new item under scheduleWithFilterName.
 */
package app.billing;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import app.schedule.NamedSchedule;

import java.util.List;

/**
 * Diff callback for comparing Schedules in a RecyclerView.
 */
public class ScheduleDiffCallback extends DiffUtil.Callback {

    public final List<NamedSchedule> oldItems;
    public final List<NamedSchedule> newItems;

    /**
     * Constructs a new instance.
     * @param oldItems the previous list of schedules
     * @param newItems the updated list of schedules
     */
    public ScheduleDiffCallback(List<NamedSchedule> oldItems, List<NamedSchedule> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null old list counts as empty, so every new item becomes an insertion.
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity goes through the inner schedule, so two NamedSchedule objects with the same
        // scheduleId are the same row even if the filter name differs; DiffUtil then calls
        // areContentsTheSame and, if that returns false, getChangePayload.
        return oldItems.get(oldItemPosition).schedule.scheduleId.equals(newItems.get(newItemPosition).schedule.scheduleId);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        NamedSchedule newSchedule = newItems.get(newItemPosition);
        Bundle payload = new Bundle();
        // The payload holds the whole new item, so a bound row can update from it without a full
        // rebind.
        payload.putParcelable("scheduleWithFilterName", newSchedule);
        return payload;
    }
}
