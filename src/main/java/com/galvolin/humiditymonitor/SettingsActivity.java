package com.galvolin.humiditymonitor;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

/**
 * The settings screen, from res/xml/preferences.xml. Its values live in the default
 * SharedPreferences, where the tabs and services read them.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Without a humidity sensor there is no sensor reading, and the startup codes shift down
        // by one after outdoor humidity, as MonitorHumidityService reads them.
        if (!MyLibVar.humiditySensorPresent) {
            ListPreference startupType = (ListPreference) findPreference("pref_gen_startup_hi_type");
            startupType.setEntries(R.array.pref_startup_hi_type_nosensor);
            startupType.setEntryValues(R.array.pref_startup_hi_type_nosensor_values);
        }
    }
}
