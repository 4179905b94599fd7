/*
 * Builds its screen in code as one padded text view with the shut-down instructions, then records
 * shut_down_info_seen in the app preferences and cancels notification 100, so opening the screen
 * is what marks the notice handled.
 */
package com.ixtato.mistify.activities.ActivityShutDownInfo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.util.crossprocessprefs.CrossProcessPreferencesProvider;

/**
 * Shows how to switch the app off, marks the notice seen and removes its notification (id 100).
 */
public class ActivityShutDownInfo extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notification_title_shut_down);
        TextView body = new TextView(this);
        // 24 is in dp; multiplying by the screen density converts it to pixels, e.g. 24 × 2.0 = 48
        // px on a density-2 screen.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        body.setPadding(padding, padding, padding, padding);
        body.setText(R.string.notification_shut_down_body);
        setContentView(body);

        CrossProcessPreferencesProvider.Editor editor = MistifyApplication.instance.preferences.edit();
        // The flag sits in the editor's pending values and takes effect only through the apply
        // call that follows.
        editor.values.put("shut_down_info_seen", Boolean.TRUE);
        editor.apply();
        MistifyApplication.getAlertNotifications(this).cancel(100);
    }
}
