/*
 * Reads and toggles the Wi-Fi hotspot through WifiManager methods found by reflection, and maps
 * the raw state integer onto WIFI_AP_STATE. configApState uses isApOn, which wraps getWifiApState,
 * to choose the new state.
 */
package com.syvarex.android.hotspotstarter.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ApManager {

	private static final String TAG = "ApManager";

	/**
	 * Check if the Wi-Fi hotspot is enabled
	 * 
	 * @param context
	 * @return true if the hotspot is enabled, false otherwise
	 */
	public static boolean isApOn(Context context) {
        return getWifiApState(context)==WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
	}

    public static WIFI_AP_STATE getWifiApState(Context context) {
        int iState;
        WIFI_AP_STATE wifiState;
        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            iState = ((Integer) method.invoke(mWifiManager));
            // Values from 10 on are shifted down, e.g. 13 becomes 3, which is WIFI_AP_STATE_ENABLED.
            if (iState >= 10) {
                iState-=10;
            }
            // Indexes by enum order, 0 for DISABLING through 4 for FAILED. An out-of-range value
            // throws, is caught and yields FAILED, as any reflection error does.
            wifiState = WIFI_AP_STATE.values()[iState];
        } catch (Exception e) {
            Log.e(TAG, "Error retrieving AP state", e);
            wifiState = WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
        }
        return wifiState;
    }

    /**
     * Returns false only when the reflective lookup or call throws, so true does not confirm that
     * the hotspot changed state.
     */
    public static boolean configApState(Context context) {
        boolean rv = true;
        WifiManager wifimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        try {
            if (isApOn(context)) {
                wifimanager.setWifiEnabled(false);
            }
            Method method = wifimanager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            Log.d(TAG, "Configuring AP, current state: "+ isApOn(context));
            // Passes a null configuration and the inverse of the state read at this moment, so
            // each call toggles the hotspot.
            method.invoke(wifimanager, null, !isApOn(context));
        } catch (Exception e) {
            Log.e(TAG, "Error retrieving or setting the hotspot state");
            e.printStackTrace();
            rv = false;
        }
        return rv;
    }

    /**
     * getWifiApState decodes the integer by ordinal, so reordering or inserting constants changes
     * which state each value means.
     */
    public enum WIFI_AP_STATE {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }

}
