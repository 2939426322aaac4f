/*
 * Fakes WifiManager's hotspot state through a static field and checks how ApManager maps that
 * state and toggles the hotspot. stateFor sets the field and reads the mapped state in one step.
 */
package com.syvarex.android.hotspotstarter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.wifi.WifiManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApManagerTest.HotspotWifi.class)
public class ApManagerTest {

	/** The Wi-Fi hardware's hidden hotspot state; null makes the call throw. */
	@Implements(WifiManager.class)
	public static class HotspotWifi extends ShadowWifiManager {
		/**
		 * Boxed so tests can set null; unboxing it in getWifiApState then throws a
		 * NullPointerException.
		 */
		public static Integer apState = 11;

		@Implementation
		protected int getWifiApState() {
			return apState;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	private ApManager.WIFI_AP_STATE stateFor(Integer apState) {
		HotspotWifi.apState = apState;
		return ApManager.getWifiApState(context);
	}

	@Test
	public void mapsTheHiddenStateAndFailsOnError() {
		assertEquals(ApManager.WIFI_AP_STATE.WIFI_AP_STATE_DISABLING, stateFor(10));
		assertEquals(ApManager.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED, stateFor(13));
		assertEquals(ApManager.WIFI_AP_STATE.WIFI_AP_STATE_ENABLING, stateFor(2));
		// The thrown exception comes back as FAILED rather than escaping getWifiApState.
		assertEquals(ApManager.WIFI_AP_STATE.WIFI_AP_STATE_FAILED, stateFor(null));
	}

	@Test
	public void configApStateSwitchesWifiOffWhenTheHotspotIsOn() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		HotspotWifi.apState = 13;
		// setWifiApEnabled is gone on sdk 35, so the toggle itself reports failure.
		assertFalse(ApManager.configApState(context));
		// Wi-Fi ends up off even though the toggle failed, so switching Wi-Fi off does not depend
		// on the toggle succeeding.
		assertFalse(wifi.isWifiEnabled());
	}
}
