package app.settings;

import android.widget.SeekBar;

import app.filter.FilterManager;
import app.schedule.Filter;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;

public class GreenSeekListener implements SeekBar.OnSeekBarChangeListener {
    public GreenSeekListener(SettingsActivity activity) {

    }

    /**
     * Filters are rebuilt, not changed in place: every field is copied and green is replaced
     * by progress. The name is set separately because the constructor takes none. This also runs
     * for changes made in code.
     */
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        Filter current = FilterManager.getInstance().activeFilter;
        Filter updated = new Filter(current.name, current.brightness, current.filterStrength, current.red, progress, current.blue, current.preset);
        updated.name = current.name;
        updated.filterId = current.filterId;
        FilterManager.getInstance().applyFilter(updated, FilterManager.getInstance().activeSchedule);
    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onStopTrackingTouch(SeekBar bar) {
    }
}
