/*
 * Handles the settings popup menu: the presets and my-filters items each start their activity from
 * the settings screen and report the click as handled.
 */
package app.settings;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.MyFiltersActivity.MyFiltersActivity;
import com.ixtato.mistify.activities.PresetFiltersActivity.PresetFiltersActivity;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;

public class SettingsMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SettingsActivity activity;

    public SettingsMenuListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        // Any other id falls through to false, leaving the item to other handlers.
        switch (item.getItemId()) {
            case R.id.menu_presets:
                intent = new Intent(activity, PresetFiltersActivity.class);
                activity.startActivity(intent);
                return true;
            case R.id.menu_my_filters:
                intent = new Intent(activity, MyFiltersActivity.class);
                activity.startActivity(intent);
                return true;
        }
        return false;
    }
}
