/*
 * Feeds a list view with Bluetooth device rows, each showing the device name and a
 * connection-state label. The list is held by reference and swapped through setData, and getView
 * reuses recycled rows through a ViewHold tag.
 */
package com.calmeto.watchpower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.bean.Bluetooth;

import java.util.List;

public class MBluetoothAdapter extends BaseAdapter {
	private Context context;
	private List<Bluetooth> devices;

	/**
	 * Caches the two text views in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHold {
		TextView name;
		TextView state;
	}

	public MBluetoothAdapter(Context context, List<Bluetooth> devices) {
		this.context = context;
		this.devices = devices;
	}

	/**
	 * Keeps the given list itself rather than a copy; notifyDataSetChanged makes the list view
	 * request its rows again.
	 */
	public void setData(List<Bluetooth> devices) {
		this.devices = devices;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.device_item, null);
			hold = new ViewHold();
			hold.name = convertView.findViewById(R.id.name);
			hold.state = convertView.findViewById(R.id.state);
			convertView.setTag(hold);
		} else {

			hold = (ViewHold) convertView.getTag();
		}
		Bluetooth bluetooth = devices.get(position);
		hold.name.setText(bluetooth.getName());
		System.err.println("-------------"+bluetooth.getConnectstate());
		// STATE_CONNECT_DISCONNECT shows the not-connected text and STATE_CONNECT_CONNECTED the
		// connected text; any other state shows the connecting text.
		hold.state
				.setText(bluetooth.getConnectstate() == Bluetooth.STATE_CONNECT_DISCONNECT ? context
						.getResources().getString(R.string.notconnected)
						: bluetooth.getConnectstate() == Bluetooth.STATE_CONNECT_CONNECTED ? context
								.getResources().getString(R.string.connected)
								: context.getResources().getString(
										R.string.connecting2));
		return convertView;
	}
}
