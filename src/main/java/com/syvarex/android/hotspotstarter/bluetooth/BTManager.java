/*
 * Runs the requesting side of a Bluetooth hotspot exchange. listenStart starts a background task
 * that opens an RFCOMM server socket under the shared UUID, waits for one peer, sends
 * START_HOTSPOT and reads a single reply. The task's sockets are public fields so that
 * cancelListen and listenStart can close them from the caller's thread, which makes a blocked
 * accept or read fail and ends the task. The outcome reaches the UI as a local broadcast with
 * action "message" and a "key" extra.
 */
package com.syvarex.android.hotspotstarter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BTManager {
    private static final String TAG = BTManager.class.getName();
    /**
     * These strings are the wire protocol shared with BluetoothReceiver. Both sides compare whole
     * payloads with equals and send no terminator, so the texts must match exactly.
     */
    public static final String RESPONSE_HOTSPOT_ENABLED = "HOTSPOT_ENABLED";
    public static final String RESPONSE_HOTSPOT_FAILED = "HOTSPOT_FAILED";
    public static final String RESPONSE_HOTSPOT_DISABLED = "HOTSPOT_DISABLED";
    public static final String COMMAND_START_HOTSPOT = "START_HOTSPOT";

    /**
     * This UUID is used here to publish the server record and by BluetoothReceiver to connect, so
     * changing it on one side only stops the client from finding this service.
     */
    public static final String UUIDString = "405865fe-ddc1-11e4-b9d6-1681a6b88ec2";

    private BluetoothAdapter adapter;
    private Context context;
    private ListenTask task;

    public BTManager(Context context, BluetoothAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void registerUUIDService() {
    }

    /**
     * Closes the server socket first so that a pending accept throws, then any connected socket,
     * then cancels the task. cancel(true) makes AsyncTask skip onPostExecute, so no broadcast is
     * sent. With no task, nothing happens.
     */
    public void cancelListen() {
        if (task != null) {
            if (task.serverSocket != null) {
                try {
                    task.serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (task.socket != null) {
                try {
                    task.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Tears down any earlier task the same way cancelListen does before starting a new one, so
     * this manager never holds two listeners at once.
     */
    public void listenStart() {
        if (task != null) {
            if (task.serverSocket != null) {
                try {
                    task.serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (task.socket != null) {
                try {
                    task.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            task.cancel(true);
            task = null;
        }
        task = new ListenTask(context);
        task.execute();
    }


    private class ListenTask extends AsyncTask<Void, Void, Boolean> {
        public BluetoothServerSocket serverSocket;
        public BluetoothSocket socket;

        private Context context;

        public ListenTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.e(TAG, "Listening for incoming connections");
            try {
                // Publishes a service record named hotspotStarter. A failure here ends as "error"
                // with no socket to close.
                serverSocket = adapter.listenUsingRfcommWithServiceRecord("hotspotStarter", UUID.fromString(UUIDString));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                // Waits at most 10000 ms (10 s). A timeout surfaces as IOException, closes the
                // server socket and is reported as "error".
                socket = serverSocket.accept(10000);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    serverSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return false;
            }

            // If accept had already returned when cancelListen ran, this check stops the exchange
            // before any command is sent.
            if (isCancelled()) {
                return false;
            }
            if (socket != null) {

                Log.e(TAG, "Remote device connected to the server socket");

                // Only one peer is served per task, so the listener is closed right after accept.
                // A failed close is only logged, and the exchange still goes on.
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    Log.e(TAG, "Sending hotspot start command");
                    String response;

                    OutputStream os = socket.getOutputStream();
                    os.write(COMMAND_START_HOTSPOT.getBytes());
                    os.flush();

                    // The protocol has no delimiter, so one read of up to 1024 bytes is taken as
                    // the whole reply.
                    byte[] buffer = new byte[1024];
                    InputStream is = socket.getInputStream();
                    int count = is.read(buffer);
                    if (isCancelled()) {
                        return false;
                    }

                    response = new String(buffer, 0, count);

                    socket.close();
                    socket = null;

                    // HOTSPOT_ENABLED, HOTSPOT_DISABLED or any other text leads to true. Only
                    // HOTSPOT_FAILED becomes an error.
                    if (response.equals(RESPONSE_HOTSPOT_ENABLED)) {
                        Log.d(TAG, "Device reports success");
                    } else if (response.equals(RESPONSE_HOTSPOT_FAILED)) {
                        Log.d(TAG, "Device reports failure");
                        return false;
                    }

                } catch (IOException e) {
                    Log.e(TAG, "Client socket error.");
                    e.printStackTrace();
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // true broadcasts "action_completed" and false broadcasts "error", both under the
            // "message" action through LocalBroadcastManager.
            if (!isCancelled()) {
                if (aBoolean) {
                    Intent intent = new Intent("message");
                    intent.putExtra("key", "action_completed");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("message");
                    intent.putExtra("key", "error");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
    }
}
