/*
 * Runnable that shows name in the settings activity's current-filter label, or the
 * no_filter_loaded string when name is null or empty.
 */
package app.settings;

import android.widget.TextView;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;

public class FilterNameUpdater implements Runnable {
    public final SettingsActivity activity;
    public final String name;
    public FilterNameUpdater(SettingsActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }
    @Override
    public void run() {
        TextView nameView = activity.mCurrentFilterNameTextView;
        nameView.setText(
                name != null && !name.isEmpty() ?
                        name :
                        activity.getString(R.string.no_filter_loaded)
        );
    }
}
