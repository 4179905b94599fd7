/*
 * Gives FilterListHost the built-in filters LiveData and the presets title, with the remove flag
 * false where MyFiltersActivity passes true.
 */
package com.ixtato.mistify.activities.PresetFiltersActivity;

import app.ui.FilterListHost;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;

/** The built-in filters; their rows cannot be removed. */
public class PresetFiltersActivity extends FilterListHost {
    public PresetFiltersActivity() {
        super(MistifyApplication.instance.filterRepository.builtInFilters, R.string.settings_menu_presets, false);
    }
}
