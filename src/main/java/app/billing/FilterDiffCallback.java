package app.billing;

import android.os.Bundle;

import androidx.recyclerview.widget.n_2;

import app.schedule.Filter;

import java.util.List;

/**
 * Diff callback for comparing Filters in a RecyclerView.
 */
public class FilterDiffCallback extends n_2.b {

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
    public int e() {
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int d() {
        return newItems.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).filterId.equals(newItems.get(newItemPosition).filterId);
    }

    @Override
    public Object c(int oldItemPosition, int newItemPosition) {
        Filter newFilter = newItems.get(newItemPosition);
        Bundle payload = new Bundle();
        payload.putParcelable("filterConfig", newFilter);
        return payload;
    }
}
