/*
 * Tells DiffUtil how two filter lists differ: rows match by filterId, contents match by
 * Filter.equals, and a changed row's payload is a Bundle holding the new Filter under
 * filterConfig.
 */
package app.billing;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import app.schedule.Filter;

import java.util.List;

/**
 * Diff callback for comparing Filters in a RecyclerView.
 */
public class FilterDiffCallback extends DiffUtil.Callback {

    public final List<Filter> oldItems;
    public final List<Filter> newItems;

    /**
     * Constructs a new instance.
     * @param oldItems the previous list of filters
     * @param newItems the updated list of filters
     */
    public FilterDiffCallback(List<Filter> oldItems, List<Filter> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null old list counts as empty, so the first diff treats every new filter as an
        // insertion.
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
        // Identity is filterId alone, so an edited filter stays the same row; for example, old and
        // new filters with id 5 but different names match here, fail areContentsTheSame, and
        // DiffUtil then asks getChangePayload for a payload.
        return oldItems.get(oldItemPosition).filterId.equals(newItems.get(newItemPosition).filterId);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Filter newFilter = newItems.get(newItemPosition);
        Bundle payload = new Bundle();
        // The Bundle carries the whole new Filter as a Parcelable, so a bound row can update from
        // the payload.
        payload.putParcelable("filterConfig", newFilter);
        return payload;
    }
}
