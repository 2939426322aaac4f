/*
 * Plays the other phone against BluetoothReceiver: a bonded device with one shared RFCOMM socket,
 * a command written into that socket, then an ACL-connected broadcast, after which the test reads
 * what the receiver wrote back. HotspotWifi fixes the hotspot state the receiver sees, and
 * AsyncTasks run inline, so all work is done once the main looper idles.
 */
package com.syvarex.android.hotspotstarter.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.syvarex.android.hotspotstarter.utils.ApManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApManagerTest.HotspotWifi.class)
public class BluetoothReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private BluetoothDevice phone;
	private BluetoothSocket socket;

	@Before
	public void setUp() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reset in every test because the field is static and the tests below set it to 13 or
		// null.
		ApManagerTest.HotspotWifi.apState = 11;
		phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDED);
		// The device hands out one shared socket: the one the receiver connects back with.
		socket = phone.createRfcommSocketToServiceRecord(UUID.fromString(BTManager.UUIDString));
	}

	/** The other phone connects and sends the command; returns what the receiver wrote back. */
	private String answer(String command) throws IOException {
		// Written before the broadcast so the command is already readable when the receiver
		// connects.
		shadowOf(socket).getInputStreamFeeder().write(command.getBytes());
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
		shadowOf(Looper.getMainLooper()).idle();
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		byte[] buffer = new byte[1024];
		// available() guards the read, which would otherwise block when nothing was written; no
		// reply yields an empty string.
		return new String(buffer, 0, sink.available() > 0 ? sink.read(buffer) : 0);
	}

	@Test
	public void startHotspotIsAnsweredWithALongVibration() throws IOException {
		assertEquals(BTManager.RESPONSE_HOTSPOT_ENABLED, answer(BTManager.COMMAND_START_HOTSPOT));
		// 1000 ms is the LONG duration checked in VibrationManagerTest.
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void unreadableHotspotStateIsAnsweredAsFailed() throws IOException {
		// null makes the shadow throw, so reading the hotspot state fails.
		ApManagerTest.HotspotWifi.apState = null;
		assertEquals(BTManager.RESPONSE_HOTSPOT_FAILED, answer(BTManager.COMMAND_START_HOTSPOT));
	}

	@Test
	public void hotspotThatWasOnIsAnsweredAsDisabled() throws IOException {
		ApManagerTest.HotspotWifi.apState = 13;
		// State 13, which ApManager maps to ENABLED, is answered as disabled.
		assertEquals(BTManager.RESPONSE_HOTSPOT_DISABLED, answer(BTManager.COMMAND_START_HOTSPOT));
	}

	@Test
	public void otherCommandGetsNoReply() throws IOException {
		assertEquals("", answer("STOP"));
	}

	@Test
	public void unbondedDeviceIsIgnored() throws IOException {
		shadowOf(phone).setBondState(BluetoothDevice.BOND_NONE);
		assertEquals("", answer(BTManager.COMMAND_START_HOTSPOT));
		// The receiver never connected the socket for an unbonded device.
		assertFalse(socket.isConnected());
	}
}
