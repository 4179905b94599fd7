package com.ixtato.mistify.activities.SettingsActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.filter.FilterManager;
import app.schedule.Filter;
import app.settings.BlueSeekListener;
import app.settings.BrightnessSeekListener;
import app.settings.FilterNameUpdater;
import app.settings.FilterStrengthSeekListener;
import app.settings.GreenSeekListener;
import app.settings.RedSeekListener;
import app.settings.SettingsMenuListener;
import app.settings.SettingsOverflowMenuListener;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.service.MistifyAccessibilityService;

/**
 * The settings screen: the active filter's name, its five values as seek bars, and the filters
 * and overflow menus. The bars follow FilterManager.filterData while the screen lives.
 */
public class SettingsActivity extends Activity {
    public TextView mCurrentFilterNameTextView;
    private SeekBar mBrightnessSeekBar;
    private SeekBar mStrengthSeekBar;
    private SeekBar mRedSeekBar;
    private SeekBar mGreenSeekBar;
    private SeekBar mBlueSeekBar;
    private final Observer<Filter> filterObserver = new Observer<Filter>() {
        @Override
        public void onChanged(Filter filter) {
            showActiveFilter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mCurrentFilterNameTextView = (TextView) findViewById(R.id.settings_filter_name);
        mBrightnessSeekBar = (SeekBar) findViewById(R.id.settings_brightness_bar);
        mStrengthSeekBar = (SeekBar) findViewById(R.id.settings_strength_bar);
        mRedSeekBar = (SeekBar) findViewById(R.id.settings_red_bar);
        mGreenSeekBar = (SeekBar) findViewById(R.id.settings_green_bar);
        mBlueSeekBar = (SeekBar) findViewById(R.id.settings_blue_bar);
        mBrightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        mStrengthSeekBar.setOnSeekBarChangeListener(new FilterStrengthSeekListener(this));
        mRedSeekBar.setOnSeekBarChangeListener(new RedSeekListener(this));
        mGreenSeekBar.setOnSeekBarChangeListener(new GreenSeekListener(this));
        mBlueSeekBar.setOnSeekBarChangeListener(new BlueSeekListener(this));
        findViewById(R.id.settings_filters_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(SettingsActivity.this, view);
                menu.getMenuInflater().inflate(R.menu.menu_filters, menu.getMenu());
                menu.setOnMenuItemClickListener(new SettingsMenuListener(SettingsActivity.this));
                menu.show();
            }
        });
        findViewById(R.id.settings_overflow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(SettingsActivity.this, view);
                menu.getMenuInflater().inflate(R.menu.menu_settings_overflow, menu.getMenu());
                menu.setOnMenuItemClickListener(new SettingsOverflowMenuListener(SettingsActivity.this));
                menu.show();
            }
        });
        // Shown once here as well: observeForever calls back at once only when filterData holds a value.
        showActiveFilter();
        FilterManager.getInstance().filterData.observeForever(filterObserver);
    }

    /** Leaving the screen keeps the edits to a user filter; presets stay as stored. */
    @Override
    protected void onPause() {
        super.onPause();
        final Filter filter = FilterManager.getInstance().activeFilter;
        if (filter != null && !filter.preset) {
            // The write goes to the database, so it runs off the main thread.
            new Thread(() -> MistifyApplication.instance.filterRepository.update(filter)).start();
        }
    }

    @Override
    protected void onDestroy() {
        FilterManager.getInstance().filterData.removeObserver(filterObserver);
        super.onDestroy();
    }

    /**
     * Shows the active filter's name and values. The bars' listeners rebuild the active filter,
     * so without one the bars are disabled and left as they are.
     */
    void showActiveFilter() {
        Filter filter = FilterManager.getInstance().activeFilter;
        runOnUiThread(new FilterNameUpdater(this, filter != null ? filter.name : null));
        SeekBar[] bars = {mBrightnessSeekBar, mStrengthSeekBar, mRedSeekBar, mGreenSeekBar, mBlueSeekBar};
        for (SeekBar bar : bars) {
            bar.setEnabled(filter != null);
        }
        if (filter != null) {
            mBrightnessSeekBar.setProgress(filter.brightness);
            mStrengthSeekBar.setProgress(filter.filterStrength);
            mRedSeekBar.setProgress(filter.red);
            mGreenSeekBar.setProgress(filter.green);
            mBlueSeekBar.setProgress(filter.blue);
        }
    }

    public void close() {
        finish();
    }

    /** Stops the service (when it runs), then closes the screen. */
    public void exit() {
        if (MistifyAccessibilityService.instance != null) {
            MistifyAccessibilityService.instance.exitApp();
        }
        close();
    }
}
