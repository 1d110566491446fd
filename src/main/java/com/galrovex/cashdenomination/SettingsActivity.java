package com.galrovex.cashdenomination;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the default SharedPreferences keys that the counter, the cash box and the summary
 * read, with the defaults they read them with.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
