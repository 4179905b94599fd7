/*
 * Shows every filter in a RecyclerView inside a ScrollView, backed by a FilterAdapter that holds
 * both the activity and this dialog. The adapter receives sortedFilters only between onStart and
 * onStop. Each emission is diffed against the previous list with FilterDiffCallback, so only rows
 * that changed are rebound.
 */
package com.ixtato.mistify.activities.ScheduleActivity.fragments;

import android.app.Dialog;
import android.widget.ScrollView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.ScheduleActivity.ScheduleActivity;
import com.ixtato.mistify.application.MistifyApplication;

import java.util.List;

import app.billing.FilterDiffCallback;
import app.schedule.Filter;
import schedule.filter.FilterAdapter;

/**
 * Lists every filter by name while shown; a tap (FilterClickListener) picks it for the schedule
 * and dismisses the dialog.
 */
public class FilterPickerDialog extends Dialog {

    private final FilterAdapter adapter;
    private final Observer<List<Filter>> filtersObserver;

    public FilterPickerDialog(ScheduleActivity activity) {
        super(activity);
        setTitle(R.string.dialog_title_pick_filter);
        adapter = new FilterAdapter(activity, this);
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        setContentView(scroll);
        // Built once in the constructor, so onStart and onStop register and remove the same
        // instance.
        filtersObserver = filters -> {
            List<Filter> old = adapter.filters;
            adapter.filters = filters;
            DiffUtil.calculateDiff(new FilterDiffCallback(old, filters)).dispatchUpdatesTo(adapter);
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the LiveData already holds a list, the observer runs at once and fills the dialog as
        // it opens.
        MistifyApplication.instance.filterRepository.sortedFilters.observeForever(filtersObserver);
    }

    @Override
    protected void onStop() {
        // Removed before super.onStop, so no emission updates the adapter after the dialog has
        // stopped.
        MistifyApplication.instance.filterRepository.sortedFilters.removeObserver(filtersObserver);
        super.onStop();
    }
}
