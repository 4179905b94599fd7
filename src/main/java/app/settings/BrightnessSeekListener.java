/*
 * Turns brightness bar moves into a new active filter: after the restricted-mode floor is
 * enforced, the active Filter is copied with brightness replaced and applied with the active
 * schedule.
 */
package app.settings;

import android.widget.SeekBar;

import app.filter.FilterManager;
import app.schedule.Filter;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;
import com.ixtato.mistify.application.MistifyApplication;

public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    public BrightnessSeekListener(SettingsActivity activity) {

    }

    /**
     * Runs for every change, including setProgress calls from code, so each step applies a new
     * filter.
     */
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // In restricted mode the brightness can't go below 100. Dragging to 40 snaps the bar back and
        // applies 100; when not restricted, 40 is applied.
        if (MistifyApplication.instance.isRestricted()) {
            if (progress < 100) {
                bar.setProgress(100);
                progress = 100;
            }
        }

        Filter current = FilterManager.getInstance().activeFilter;
        // Only brightness differs from the active filter; filterId is copied so the new object
        // keeps the active filter's identity.
        Filter updated = new Filter(current.name, progress, current.filterStrength, current.red, current.green, current.blue, current.preset);
        updated.name = current.name;
        updated.filterId = current.filterId;
        FilterManager.getInstance().applyFilter(updated, FilterManager.getInstance().activeSchedule);
    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onStopTrackingTouch(SeekBar bar) {
    }
}
