package com.ixtato.mistify.activities.WelcomeActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.service.PermissionWatcher;

/**
 * Asks for the write-settings grant first (PermissionWatcher brings the user back here once it
 * appears), then for the accessibility service.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {
    public TextView mMessage;
    public Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mMessage = findViewById(R.id.welcome_message);
        mButton = findViewById(R.id.welcome_button);
        mButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grant can change while the system screen is open, so the step is chosen here.
        boolean granted = MistifyApplication.instance.isBrightnessControlEnabled();
        mMessage.setText(granted ? R.string.welcome_message_accessibility : R.string.welcome_message_write_settings);
        mButton.setText(granted ? R.string.welcome_button_accessibility : R.string.welcome_button_write_settings);
    }

    @Override
    public void onClick(View v) {
        if (!MistifyApplication.instance.isBrightnessControlEnabled()) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            startService(new Intent(this, PermissionWatcher.class));
        } else {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }
}
