package com.syvarex.android.hotspotstarter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Lists the paired devices, each with its name and address.
 */
public class BTDeviceAdapter extends ArrayAdapter<BluetoothDevice> {

	public BTDeviceAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);
	}

	public BluetoothDevice getDevice(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		BluetoothDevice device = getDevice(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) v.findViewById(android.R.id.text2)).setText(device.getAddress());
		return v;
	}
}
