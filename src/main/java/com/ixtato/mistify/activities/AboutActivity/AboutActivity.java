/*
 * Shows the about screen and fills its version line by formatting the package's version name into
 * the about_version string.
 */
package com.ixtato.mistify.activities.AboutActivity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtato.mistify.R;

/** Shows the app's name and its version name. */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // getPackageInfo throws a checked exception for an unknown package; here it is turned into
        // an unchecked IllegalStateException.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
