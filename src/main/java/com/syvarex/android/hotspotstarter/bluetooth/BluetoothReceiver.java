/*
 * Answers hotspot requests from a peer. When a Bluetooth ACL link comes up, a background task
 * connects to the peer's RFCOMM service under BTManager's UUID and reads one command. For
 * START_HOTSPOT it toggles the hotspot through ApManager, vibrates and writes back one of
 * BTManager's reply strings. Unbonded devices are ignored, and the socket is closed after the
 * exchange or after an IOException.
 */
package com.syvarex.android.hotspotstarter.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.syvarex.android.hotspotstarter.utils.ApManager;
import com.syvarex.android.hotspotstarter.utils.VibrationManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = BluetoothReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Bluetooth action: " + intent.getAction());

        // Only ACL-connected events start work. onReceive returns at once, and the socket exchange
        // runs on an AsyncTask thread.
        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(TAG, "Device connected: "+device.getName()+"/"+device.getAddress());

            new SocketTask(context).execute(device);
        }
    }

    private class SocketTask extends AsyncTask<BluetoothDevice, Void, Void> {

        private Context context;

        private SocketTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... params) {
            BluetoothDevice device = params[0];
            // Only bonded peers can trigger a toggle, so a device that links without pairing gets
            // no connection attempt.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                Log.w(TAG, "Ignoring connection from unbonded device");
                return null;
            }

            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BTManager.UUIDString));
                // connect blocks until the peer's listening socket accepts or the attempt fails. A
                // failure goes to the IOException handler below.
                socket.connect();
                Log.d(TAG,"Connected to remote device, listening for a command");

                // The command is whatever one read of up to 1024 bytes returns. Any text other
                // than START_HOTSPOT gets no reply, and the socket is just closed.
                byte[] buffer = new byte[1024];
                InputStream is = socket.getInputStream();
                int count = is.read(buffer);

                String response = new String(buffer, 0, count);
                Log.d(TAG, "Received line: "+response);
                if (response.equals(BTManager.COMMAND_START_HOTSPOT)) {

                    // The state is read before toggling: a hotspot that was on is switched off and
                    // answered with HOTSPOT_DISABLED. Only FAILED, which a reflection error also
                    // yields, produces HOTSPOT_FAILED, and configApState's result is not consulted.
                    ApManager.WIFI_AP_STATE state = ApManager.getWifiApState(context);

                    ApManager.configApState(context);

                    // Vibrates long unless the "vibrate_on_request" preference (default true) or
                    // the global vibration switch is off.
                    VibrationManager.vibrate(context, VibrationManager.VIBRATION_TYPE.LONG,"vibrate_on_request", true);

                    String responseLine;

                    // For example, a state read as ENABLED answers HOTSPOT_DISABLED, while
                    // DISABLED, DISABLING or ENABLING answer HOTSPOT_ENABLED.
                    if (state == ApManager.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED) {
                        responseLine = BTManager.RESPONSE_HOTSPOT_DISABLED;
                    } else if (state != ApManager.WIFI_AP_STATE.WIFI_AP_STATE_FAILED) {
                        responseLine = BTManager.RESPONSE_HOTSPOT_ENABLED;
                    } else {
                        responseLine = BTManager.RESPONSE_HOTSPOT_FAILED;
                    }
                    OutputStream os = socket.getOutputStream();
                    Log.d(TAG,"Sending command response: "+responseLine);
                    os.write(responseLine.getBytes());
                    os.flush();
                }

                socket.close();

            } catch (IOException e) {
                Log.e(TAG, "Broadcast receiver socket failed");
                e.printStackTrace();
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
