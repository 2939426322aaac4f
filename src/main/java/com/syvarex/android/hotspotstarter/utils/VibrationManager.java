/*
 * Vibrates the device in one of four fixed patterns. It acts only if the device has a vibrator and
 * the global "vibration_enabled" preference (default true) is on, and optionally also checks a
 * per-feature preference key.
 */
package com.syvarex.android.hotspotstarter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VibrationManager {
    /**
     * Passes a null key, so only the vibrator's presence and the global switch decide.
     */
    public static void vibrate(Context context, VIBRATION_TYPE vibrationType) {
        vibrate(context, vibrationType, null, false);
    }

    public static void vibrate(Context context, VIBRATION_TYPE vibrationType, String vibration_enable_key, Boolean vibration_enable_default ) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (vibrator.hasVibrator() && pref.getBoolean("vibration_enabled", true)) {

            if (vibration_enable_key != null) {
                boolean feature_vibrate = pref.getBoolean(vibration_enable_key, vibration_enable_default);
                if (!feature_vibrate) {
                    return;
                }
            }

            // Durations: SHORT is 50 ms, MEDIUM is 500 ms and LONG is 1000 ms.
            switch (vibrationType) {

                case SHORT:
                    vibrator.vibrate(50);
                    break;
                case ERROR:
                    // The pattern in milliseconds starts at once, vibrates 1000, pauses 300 and
                    // vibrates 1000. A repeat index of -1 plays it once.
                    long[] vibratorError = {0,1000,300,1000};
                    vibrator.vibrate(vibratorError, -1);
                    break;
                case MEDIUM:
                    vibrator.vibrate(500);
                    break;
                case LONG:
                    vibrator.vibrate(1000);
            }
        }
    }

    public enum VIBRATION_TYPE { SHORT, ERROR, MEDIUM, LONG }
}
