/*
 * Checks VibrationManager against Robolectric's vibrator shadow: the duration or pattern each type
 * produces, and the two preference gates, the global vibration_enabled and a per-call feature key
 * with its own default.
 */
package com.syvarex.android.hotspotstarter.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibrationManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

	private void set(String key, boolean value) {
		// commit writes synchronously, so the very next vibrate call sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	@Test
	public void vibratesEachTypeForItsTime() {
		VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.SHORT);
		// getMilliseconds reports the last one-shot duration, and each call overwrites it.
		assertEquals(50, vibrator.getMilliseconds());
		VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.MEDIUM);
		assertEquals(500, vibrator.getMilliseconds());
		VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.LONG);
		assertEquals(1000, vibrator.getMilliseconds());
		VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.ERROR);
		// ERROR plays a pattern: no delay, 1000 ms on, 300 ms off, then 1000 ms on.
		assertArrayEquals(new long[] {0, 1000, 300, 1000}, vibrator.getPattern());
	}

	@Test
	public void staysStillWhenVibrationIsOff() {
		set("vibration_enabled", false);
		VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.LONG);
		// 0 means no vibration happened, since the shadow starts fresh in each test.
		assertEquals(0, vibrator.getMilliseconds());
	}

	@Test
	public void staysStillWhenTheFeatureKeyIsOff() {
		set("vibrate_on_request", false);
		VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.LONG, "vibrate_on_request", true);
		assertEquals(0, vibrator.getMilliseconds());
		// Its default applies while the key is unset.
		VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.LONG, "unset_key", true);
		assertEquals(1000, vibrator.getMilliseconds());
	}
}
