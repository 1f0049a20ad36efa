/*
 * Builds the about screen in code as one padded TextView, with the version read from the package
 * manager.
 */
package com.galvolin.humiditymonitor;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain about screen: the app's name, version and support address.
 */
public class DisplayAboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = "";
        try {
            // If the lookup fails, version stays the empty string and the line reads just
            // "Version".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView about = new TextView(this);
        about.setPadding(32, 32, 32, 32);
        about.setText(getString(R.string.app_name) + "\nVersion " + version
                + "\n\nSupport: support@app.example");
        setContentView(about);
    }
}
