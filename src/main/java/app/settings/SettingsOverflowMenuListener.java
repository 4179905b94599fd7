/*
 * Handles the settings overflow menu by mapping each item id to an action: about, rating, upgrade,
 * consuming a purchase or exit. Rating and upgrade close the settings activity after starting the
 * next screen, while about leaves it open.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.billing.BillingManager;
import app.billing.ConsumePurchaseRunnable;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.AboutActivity.AboutActivity;
import com.ixtato.mistify.activities.SettingsActivity.SettingsActivity;
import com.ixtato.mistify.activities.UpgradeActivity;
import com.ixtato.mistify.application.MistifyApplication;

import java.util.ArrayList;

public class SettingsOverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SettingsActivity activity;

    public SettingsOverflowMenuListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.nav_about:
                intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
                return true;
            case R.id.nav_rate:
                // The store app is asked first, with flags that open it in a new task kept out of
                // history; if no activity handles the market link, the web store page is opened
                // with a plain VIEW intent instead.
                Uri uri = Uri.parse("market://details?id=" + MistifyApplication.instance.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No market app installed, fall back to the web store page
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + MistifyApplication.instance.getPackageName())));
                }
                // Reached once either the store start or the web fallback start has returned.
                activity.close();
                return true;
            case R.id.nav_upgrade:
                // The intent is built from the application context but started from the activity.
                intent = new Intent(MistifyApplication.instance, UpgradeActivity.class);
                activity.startActivity(intent);
                activity.close();
                return true;
            case R.id.nav_consume_pro:
                BillingManager billingManager = MistifyApplication.instance.billingManager;
                ArrayList<String> skus = new ArrayList<>();
                skus.add("filter_scheduling");
                new ArrayList<>(skus);
                // A BillingManager connection is started with a ConsumePurchaseRunnable built on
                // the same manager; the item counts as handled as soon as the connection is
                // requested.
                billingManager.startConnection(new ConsumePurchaseRunnable(billingManager), 1);
                return true;
            case R.id.nav_exit:
                activity.exit();
                return true;
        }
        return false;
    }
}
