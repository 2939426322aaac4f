/*
 * Shows Bluetooth devices as two-line list rows, with each device's name on the first line and its
 * address on the second, on top of ArrayAdapter's row recycling.
 */
package com.syvarex.android.hotspotstarter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Lists the paired devices, each with its name and address.
 */
public class BTDeviceAdapter extends ArrayAdapter<BluetoothDevice> {

	public BTDeviceAdapter(Context context) {
		// simple_list_item_2 holds text1 and text2; naming text1 lets the base class bind the
		// item's toString() there, which getView then overwrites with the name.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
	}

	public BluetoothDevice getDevice(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		BluetoothDevice device = getDevice(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) v.findViewById(android.R.id.text2)).setText(device.getAddress());
		return v;
	}
}
