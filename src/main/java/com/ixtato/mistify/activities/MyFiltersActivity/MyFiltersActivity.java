package com.ixtato.mistify.activities.MyFiltersActivity;

import app.ui.FilterListHost;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;

/** The user's own filters; a row's remove button deletes the filter and its schedules. */
public class MyFiltersActivity extends FilterListHost {
    public MyFiltersActivity() {
        super(MistifyApplication.instance.filterRepository.userFilters, R.string.settings_menu_my_filters, true);
    }
}
