/*
 * Drives MainActivity under Robolectric against a fake Bluetooth setup: one bonded phone, an
 * adapter shadow that plays the other phone on the RFCOMM server socket, and a main looper that
 * the tests advance by hand. Each test taps a device or moves through the lifecycle, then checks
 * dialogs, toasts and started intents. setUp resets the static fields shared with the shadow.
 * Async work runs inline only when a reply must reach the activity before the next assertion.
 */
package com.syvarex.android.hotspotstarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvarex.android.hotspotstarter.bluetooth.BTManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

/**
 * Installing RfcommPeer here makes every BluetoothAdapter in these tests use it, including the
 * default adapter the activity obtains.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RfcommPeer.class)
public class MainActivityTest {

	/** The other phone: connects to the app's server socket and answers with {@link #reply}. */
	@Implements(BluetoothAdapter.class)
	public static class RfcommPeer extends ShadowBluetoothAdapter {
		/**
		 * Static because Robolectric creates the shadow instance itself; null means no peer
		 * connects.
		 */
		static String reply;
		/**
		 * Records the UUID the app listened with, so a test can compare it with
		 * BTManager.UUIDString.
		 */
		static UUID listenedUuid;

		@Implementation
		@Override
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid)
				throws IOException {
			listenedUuid = uuid;
			BluetoothServerSocket server = super.listenUsingRfcommWithServiceRecord(name, uuid);
			if (reply != null) {
				// deviceConnected queues a client socket for the app's accept, and the fed bytes
				// become what the app reads from it; both happen before the server is returned, so
				// the reply is already waiting when the app starts reading.
				BluetoothSocket client = shadowOf(server).deviceConnected(phone);
				shadowOf(client).getInputStreamFeeder().write(reply.getBytes());
			}
			return server;
		}
	}

	/**
	 * Static so the shadow, which has no reference to the test instance, can connect as this
	 * device.
	 */
	static BluetoothDevice phone;
	private BluetoothAdapter bluetooth;

	@Before
	public void setUp() {
		// Statics outlive a test; clearing them keeps a reply from one test from leaking into the
		// next.
		RfcommPeer.reply = null;
		RfcommPeer.listenedUuid = null;
		phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(phone).setName("Hotspot phone");
		bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		// Enabled with one bonded device by default, so tests start with a one-row list and no
		// enable prompt.
		shadowOf(bluetooth).setBondedDevices(Collections.singleton(phone));
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_devices);
	}

	private static void tapFirstDevice(Activity activity) {
		ListView list = list(activity);
		// performItemClick takes a row view, built here from the adapter for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Idling runs the main-thread work posted by the tap without advancing the clock, so the
		// ten-second timeout stays pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the device and lets the other phone's reply come back through BTManager. */
	private static AlertDialog requestWithReply(Activity activity, String reply) {
		RfcommPeer.reply = reply;
		// Runs AsyncTasks on the calling thread, so the background read of the reply completes
		// within the tap instead of waiting on the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		tapFirstDevice(activity);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsPairedDevicesWithNameAndAddress() {
		BluetoothDevice other = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
		shadowOf(other).setName("Tablet");
		shadowOf(bluetooth).setBondedDevices(new HashSet<>(Arrays.asList(phone, other)));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		ListView list = list(activity);
		// Two bonded devices give two rows; HashSet order is not fixed, so row 0 is compared
		// against whichever device the adapter holds there.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		BluetoothDevice first = (BluetoothDevice) list.getAdapter().getItem(0);
		assertEquals(first.getName(), ((TextView) row.findViewById(android.R.id.text1)).getText());
		assertEquals(first.getAddress(), ((TextView) row.findViewById(android.R.id.text2)).getText());
		assertEquals(View.GONE, activity.findViewById(R.id.no_devices_view).getVisibility());

		// Resuming again lists each device once.
		controller.pause().resume();
		// Still two after pause and resume, so refreshing on resume must not append to the earlier
		// entries.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void showsEmptyViewWithoutPairedDevices() {
		shadowOf(bluetooth).setBondedDevices(Collections.emptySet());
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(0, list(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_devices_view).getVisibility());
	}

	@Test
	public void finishesWithoutBluetooth() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Android skips onStart and onResume of an activity finished in onCreate.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.error_bt_required), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksToEnableBluetoothAndListsOnlyWhenAllowed() {
		shadowOf(bluetooth).setEnabled(false);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		// The result must come back under request code 101; receiveResult below answers that same
		// intent.
		assertEquals(101, request.requestCode);

		// A cancelled answer leaves the list empty; Bluetooth is enabled only before the OK
		// answer, which then lists the one bonded phone.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, list(activity).getAdapter().getCount());
		shadowOf(bluetooth).setEnabled(true);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(1, list(activity).getAdapter().getCount());
	}

	@Test
	public void addDeviceOpensBluetoothSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.button_add_device).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void menuOpensSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void successReplyShowsSuccessDialogClosedAfterTwoSeconds() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = requestWithReply(activity, BTManager.RESPONSE_HOTSPOT_ENABLED);

		assertEquals(UUID.fromString(BTManager.UUIDString), RfcommPeer.listenedUuid);
		// Exactly one SDP UUID fetch was started on the tapped phone.
		assertEquals(1, shadowOf(phone).getFetchUuidsWithSdpCount());
		assertEquals(activity.getString(R.string.success_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.success_message), ((TextView) shadowOf(dialog).getView()).getText());
		assertTrue(dialog.isShowing());
		// Two seconds of main-looper time close the success dialog; with close_on_success at its
		// default the activity stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The reply arrived in time: no timeout dialog follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// An unchanged latest dialog after ten more seconds means no timeout alert was posted.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void closeOnSuccessSetInSettingsFinishesAfterSuccess() {
		// Checking the box through a real SettingsActivity writes close_on_success to the default
		// preferences that MainActivity reads.
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		((CheckBoxPreference) settings.findPreference("close_on_success")).setChecked(true);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		requestWithReply(activity, BTManager.RESPONSE_HOTSPOT_ENABLED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedReplyShowsErrorDialog() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = requestWithReply(activity, BTManager.RESPONSE_HOTSPOT_FAILED);
		assertEquals(activity.getString(R.string.error_connection_failed_message),
				shadowOf(dialog).getMessage());
	}

	@Test
	public void noConnectionShowsTimeoutDialogAfterTenSeconds() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// No reply is set and the executor is left alone, so nothing arrives and only the progress
		// dialog shows.
		tapFirstDevice(activity);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);

		// After ten seconds the progress dialog is gone and a timeout alert has replaced it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertEquals(activity.getString(R.string.error_connection_timeout), shadowOf(dialog).getMessage());
	}

	@Test
	public void pausedRequestListensAgainWithAFreshTimeout() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		tapFirstDevice(activity);
		// Pausing and resuming mid-request must restart the wait: the alert still comes ten
		// seconds after the resume.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.error_connection_timeout), shadowOf(dialog).getMessage());

		tapFirstDevice(activity);
		// Second round: the reply is armed while paused, so it is the listen started on resume
		// that receives it and shows success.
		controller.pause();
		RfcommPeer.reply = BTManager.RESPONSE_HOTSPOT_ENABLED;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.success_title), shadowOf(dialog).getTitle());
	}

	@Test
	public void recreationShowsProgressAgainOnlyUntilCancelled() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		tapFirstDevice(controller.get());
		// After recreation the pending request shows a progress dialog again.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog restored = ShadowDialog.getLatestDialog();
		assertTrue(restored.isShowing());
		// Cancelling ends the request, so the next recreation shows no new dialog and the latest
		// stays the cancelled one.
		restored.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		assertEquals(restored, ShadowDialog.getLatestDialog());

		// A request cancelled right after the tap: no progress again and no timeout alert.
		tapFirstDevice(controller.get());
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancelled straight after the tap; ten seconds after recreating, this is still the latest
		// dialog, so neither a progress dialog nor a timeout alert came back.
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}
}
