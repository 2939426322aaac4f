/*
 * Checks that the preference screen holds the three checkbox keys with defaults true, true and
 * false, and that toggling each checkbox stores the flipped value in the default
 * SharedPreferences.
 */
package com.syvarex.android.hotspotstarter;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void holdsTheThreeSettingsWithTheDefaultsTheCodeReads() {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		String[] keys = {"vibration_enabled", "vibrate_on_request", "close_on_success"};
		boolean[] defaults = {true, true, false};
		for (int i = 0; i < keys.length; i++) {
			CheckBoxPreference pref = (CheckBoxPreference) settings.findPreference(keys[i]);
			assertEquals(keys[i], defaults[i], pref.isChecked());
			pref.setChecked(!defaults[i]);
			// The fallback passed to getBoolean is the old default, so this passes only if the key
			// was really written; for example, vibration_enabled unchecked must read false, not
			// the fallback true.
			assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
		}
	}
}
