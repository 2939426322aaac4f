/*
 * Hosts a preference screen inflated from the preferences XML resource; the framework writes
 * checkbox changes straight to SharedPreferences, and this class adds no logic of its own.
 */
package com.syvarex.android.hotspotstarter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Stores vibration_enabled, vibrate_on_request and close_on_success in the default
 * SharedPreferences, where VibrationManager, BluetoothReceiver and MainActivity read them.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
