/*
 * Lists the phone's paired Bluetooth devices. Tapping one shows a connecting progress dialog,
 * starts listening through BTManager, asks the device for its service UUIDs and arms a 10-second
 * timeout. The result arrives as a local broadcast with action "message" and a "key" extra of
 * "action_completed" or "error". Either one clears the dialog and the timeout; success also shows
 * a message that closes after 2 seconds and can finish the activity. A non-null progressDialog
 * marks a request in progress: onSaveInstanceState stores that flag, onCreate rebuilds the dialog
 * from it and onResume restarts listening and the timeout for it.
 */
package com.syvarex.android.hotspotstarter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syvarex.android.hotspotstarter.bluetooth.BTManager;

import java.util.Set;

public class MainActivity extends ActionBarActivity {
	private Handler handler;
	private static final String TAG = MainActivity.class.getName();
	private BluetoothAdapter mBluetoothAdapter;
	private BTDeviceAdapter adapter;

	private ProgressDialog progressDialog;
	private BTManager manager;

	/**
	 * Runs only when no result and no cancel came within the delay, because every result path and
	 * the cancel listener remove it from handler first. It drops the progress dialog, which also
	 * ends the in-progress state, and reports a timeout.
	 */
	private Runnable timeoutProtector = new Runnable() {
		@Override
		public void run() {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.error_title)
					.setMessage(R.string.error_connection_timeout)
					.setPositiveButton(R.string.ok, null).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// A Handler created with no arguments runs its posts on the main thread, so the timeout
		// and the delayed success close can touch dialogs directly.
		handler = new Handler();

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Check if bluetooth is supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, getString(R.string.error_bt_required),
					Toast.LENGTH_LONG).show();
			this.finish();
		}

		// Opens the system Bluetooth settings so the user can pair a device. On return, onResume
		// refills the list, so the new device appears.
		findViewById(R.id.button_add_device).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent settingsIntent = new Intent(
								android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(settingsIntent);
					}
				});

		manager = new BTManager(this, mBluetoothAdapter);

		ListView listView = (ListView) findViewById(R.id.list_devices);
		adapter = new BTDeviceAdapter(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.no_devices_view));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				// The delay is in milliseconds: 10000 gives 10 seconds before timeoutProtector
				// reports failure.
				handler.postDelayed(timeoutProtector, 10000);
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(getString(R.string.progress_connecting));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling with the back key stops listening and the pending
								// timeout. Nulling the field ends the in-progress state, so
								// onSaveInstanceState then saves false.
								manager.cancelListen();
								handler.removeCallbacks(timeoutProtector);
								progressDialog = null;
							}
						});

				manager.listenStart();

				// The UUID fetch returns at once. The outcome is not returned here; it comes later
				// through localBroadCastReceiver.
				BluetoothDevice device = adapter.getDevice(position);
				device.fetchUuidsWithSdp();
			}
		});

		// After the activity is recreated, for example on rotation, a request saved as in progress
		// gets a new dialog and the same cancel behaviour. Listening is not started here: onResume
		// does that because progressDialog is now non-null.
		if (savedInstanceState != null) {
			boolean inProgress = savedInstanceState
					.getBoolean("action_in_progress");
			if (inProgress) {
				handler.postDelayed(timeoutProtector, 10000);
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(getString(R.string.progress_connecting));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								manager.cancelListen();
								handler.removeCallbacks(timeoutProtector);
								progressDialog = null;
							}
						});
			}
		}

	}

	/**
	 * Clears the list before filling it, so devices unpaired since the last call disappear. With
	 * no bonded devices the list stays empty and no_devices_view shows.
	 */
	private void findBondedDevices() {
		adapter.clear();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				// show each paired device in the list
				adapter.add(device);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stop listening and drop the timeout while paused; onResume starts both again for a
		// request in progress. The receiver is unregistered here and registered again in
		// onResume, so broadcasts sent while paused are not received.
		manager.cancelListen();
		handler.removeCallbacks(timeoutProtector);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				localBroadCastReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the in-progress flag survives recreation; the dialog itself is rebuilt in onCreate.
		outState.putBoolean("action_in_progress", progressDialog != null);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Registered in onResume for the "message" action. The "key" extra picks the outcome, and keys
	 * other than the two cases do nothing.
	 */
	private BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String key = intent.getStringExtra("key");
			switch (key) {
			case "action_completed":
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
				handler.removeCallbacks(timeoutProtector);
				// Inflated with no parent because the AlertDialog provides the container through
				// setView.
				final View v = ((LayoutInflater) MainActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.success_message_layout, null);

				// Skips the success dialog and the delayed close when the activity is already
				// finishing.
				if (!MainActivity.this.isFinishing()) {
					final AlertDialog dialog = new AlertDialog.Builder(
							MainActivity.this)
							.setTitle(R.string.success_title)
							.setIcon(R.drawable.ic_action_success).setView(v)
							.show();

					// After 2000 ms this closes the success dialog if it is still showing. It then
					// finishes the activity only if the "close_on_success" preference is set,
					// which defaults to false.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
									if (dialog.isShowing()) {
										dialog.cancel();
									}
									boolean closeOnSuccess = PreferenceManager
											.getDefaultSharedPreferences(
													MainActivity.this)
											.getBoolean("close_on_success",
													false);
									if (closeOnSuccess) {
										MainActivity.this.finish();
									}
								}
							}, 2000);

				}
				break;
			// Does the same cleanup as success, then shows the connection-failed message instead.
			case "error":
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
				handler.removeCallbacks(timeoutProtector);
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(R.string.error_title)
						.setMessage(R.string.error_connection_failed_message)
						.setPositiveButton(R.string.ok, null).show();

				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				localBroadCastReceiver, new IntentFilter("message"));

		// A request still showing its progress dialog listens again with a fresh timeout, as
		// onPause stopped both.
		if (progressDialog != null) {
			handler.removeCallbacks(timeoutProtector);
			handler.postDelayed(timeoutProtector, 10000);
			manager.listenStart();
		}

		// Check if BT is enabled
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			findBondedDevices();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the settings item; any other item takes the superclass's answer.
		boolean rv = true;
		int id = item.getItemId();

		switch (id) {
		case R.id.action_settings: {
			Intent intent = new Intent(MainActivity.this,
					SettingsActivity.class);
			startActivity(intent);
			break;
		}
		default:
			rv = super.onOptionsItemSelected(item);
			break;
		}
		return rv;
	}

	// Request code for enabling Bluetooth
	private static final int REQUEST_ENABLE_BT = 101;

	/**
	 * The method gets called, when the requested activity from this activity
	 * finishes
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_ENABLE_BT is handled. On RESULT_CANCELED the device list is left unfilled;
		// on RESULT_OK it is filled with the bonded devices.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_CANCELED) {
				Log.d(TAG, "BT start canceled");
			} else if (resultCode == RESULT_OK) {
				Log.d(TAG, "BT started");
				findBondedDevices();
			}
			break;
		}
	}
}
