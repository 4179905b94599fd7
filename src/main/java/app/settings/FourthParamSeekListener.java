package app.settings;

import android.widget.SeekBar;

import app.filter.FilterManager;
import app.schedule.Filter;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;

public class FourthParamSeekListener implements SeekBar.OnSeekBarChangeListener {
    public FourthParamSeekListener(SettingsActivity activity) {

    }

    /**
     * Filters are rebuilt, not changed in place: every field is copied and fourthParam is replaced
     * by progress. The name is set separately because the constructor takes none. This also runs
     * for changes made in code.
     */
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        Filter current = FilterManager.getInstance().currentFilter;
        Filter updated = new Filter(current.baseParam, current.minimum, current.secondParam, current.thirdParam, current.filterParam, progress, current.extraParam);
        updated.name = current.name;
        FilterManager.getInstance().apply(updated, FilterManager.getInstance().currentIndex);
    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onStopTrackingTouch(SeekBar bar) {
    }
}
