/*
 * A LinearLayout that lists scanned devices in two lists, bonded and not bonded, and starts a
 * connection when a row is tapped. allDevice is the master list, and refreshConnectState rebuilds
 * both display lists from it by current bond state. A tap either sends the device through the
 * handler to linkCallback.link or starts bonding. A bond-state receiver, which the caller
 * registers, refreshes the lists and asks the host activity to read base data. The host context
 * must be a HomeMainActivity, and setLinkCallback must be called before any tap or scan.
 */
package com.calmeto.watchpower.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.HomeMainActivity;
import com.calmeto.watchpower.adapter.MBluetoothAdapter;
import com.calmeto.watchpower.bean.Bluetooth;
import com.calmeto.watchpower.util.Constant;
import com.calmeto.watchpower.util.Utils;
import com.soltara.ble_t.ClsUtils;
import com.soltara.ble_t.callback.LinkCallback;

import java.util.ArrayList;
import java.util.List;

public class Fragment1 extends LinearLayout {

	private ImageView 						iv_scan;
	private ListView unmatchedListView, matchesListView;
	private LinearLayout scanningView;
	private TextView matchesTextView;

	private static final String TAG = "WatchPower";
	/**
	 * The adapters hold these exact list objects, so they are cleared and refilled in place and
	 * never replaced.
	 */
	private List<Bluetooth> unmatchedListData = new ArrayList<Bluetooth>();
	private List<Bluetooth> matchedListData = new ArrayList<Bluetooth>();

	private LinkCallback linkCallback;

	private MBluetoothAdapter unmatchedListAdapter = null;
	private MBluetoothAdapter matchedListAdapter = null;

	private static int MODE_BOND = 1;
	private static int MODE_DIRECT = 2;

	/**
	 * Direct mode is the default. setListeners hides the switch button, so the mode changes only
	 * if that button is made visible.
	 */
	private int connectMode = MODE_DIRECT;

	private Button modeSwitchBtn;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					BluetoothDevice device = (BluetoothDevice) msg.obj;
					String address = device.getAddress();
					linkCallback.link(address);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	boolean isf = false;

	public Fragment1(Context context) {
		super(context);
		setContentView();
		initView();
		setListeners();
	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when
	 * initView runs.
	 */
	private List<Bluetooth> allDevice = new ArrayList<Bluetooth>();

	public Fragment1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
		initView();
		setListeners();
	}

	void setContentView() {
		View.inflate(getContext(), R.layout.fragment1, this);
	}

	public void setLinearLayoutVisibility(int visible){
		scanningView.setVisibility(visible);
	}

	/**
	 * Must run after setContentView, because findViewById only finds views in the inflated layout.
	 */
	void initView() {
		modeSwitchBtn = findViewById(R.id.btn_switch_mode);
		iv_scan = findViewById(R.id.iv_scan);
		scanningView = findViewById(R.id.linearLayout1);
		unmatchedListView = findViewById(R.id.listview_unmatched);
		matchesListView = findViewById(R.id.listview_matches);
		matchesTextView = findViewById(R.id.matches_tv);
		unmatchedListAdapter = new MBluetoothAdapter(getContext(), unmatchedListData);
		matchedListAdapter = new MBluetoothAdapter(getContext(), matchedListData);
		unmatchedListView.setAdapter(unmatchedListAdapter);
		matchesListView.setAdapter(matchedListAdapter);
		notifyAllDatasetChanged();
	}

	/**
	 * Returns null when the context is not a HomeMainActivity; the callers here dereference the
	 * result directly.
	 */
	private HomeMainActivity getActivity(){
		Context context = getContext();
		if(context != null && context instanceof HomeMainActivity) {
			return (HomeMainActivity) context;
		}
		return null;
	}

	void setListeners() {
		modeSwitchBtn.setVisibility(GONE);
		modeSwitchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(connectMode == MODE_BOND) {
					connectMode = MODE_DIRECT;
					modeSwitchBtn.setText("直连模式");
				} else {
					connectMode = MODE_BOND;
					modeSwitchBtn.setText("绑定模式");
				}
			}
		});

		iv_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scanningView.setVisibility(View.VISIBLE);
				// All three lists are cleared and the link is dropped, so the new scan starts from
				// an empty state.
				allDevice.clear();
				unmatchedListData.clear();
				matchedListData.clear();
				notifyAllDatasetChanged();
				linkCallback.dislink();
				getActivity().stopScanBle();
				// Waits 500 ms between stopping and restarting the scan, rather than restarting at
				// once.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getActivity().startScanBle();
					}
				}, 500);
			}
		});

		matchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				matchedDeviceBond(position);
			}
		});
		unmatchedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				unmatchedDeviceBond(position);
			}
		});
	}

	/**
	 * Same as unmatchedDeviceBond except for the list it reads, and it stops scanning first.
	 */
	private void matchedDeviceBond(int position) {
		getActivity().stopScanBle();		// 停止搜索
		Bluetooth bluetooth = matchedListData.get(position);
		BluetoothDevice device = bluetooth.getDevice();
		Log.e(TAG, String.format("matched device name=%s;device mac=%s;bond status=%s", bluetooth.getName(), bluetooth.getAddress(), device.getBondState()));
		// Needs both conditions for the toast. A device marked CONNECTED but not bonded, for
		// example after a direct link, goes through the mode branch again.
		if(bluetooth.getConnectstate() == Bluetooth.STATE_CONNECT_CONNECTED && device.getBondState() == BluetoothDevice.BOND_BONDED){
			Toast.makeText(getActivity(), R.string.connected, Toast.LENGTH_SHORT).show();
		} else {
			if(connectMode == MODE_BOND)
				bondDevice(device);
			else
				linkDirectly(device);
		}
	}

	private void unmatchedDeviceBond(int position){
		getActivity().stopScanBle();		// 停止搜索
		Bluetooth bluetooth = unmatchedListData.get(position);
		BluetoothDevice device = bluetooth.getDevice();
		Log.e(TAG, String.format("unmatched device name=%s;device mac=%s;bond status=%s", bluetooth.getName(), bluetooth.getAddress(), device.getBondState()));
		if(bluetooth.getConnectstate() == Bluetooth.STATE_CONNECT_CONNECTED && device.getBondState() == BluetoothDevice.BOND_BONDED){
			Toast.makeText(getActivity(), R.string.connected, Toast.LENGTH_SHORT).show();
		} else {
			if(connectMode == MODE_BOND)
				bondDevice(device);
			else
				linkDirectly(device);
		}
	}

	/**
	 * Sends the message instead of calling link directly, so the link runs on the handler's looper
	 * after the click returns.
	 */
	private void linkDirectly(BluetoothDevice device){
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = device;
		handler.sendMessage(msg);
	}

	/**
	 * A bonded device is linked like linkDirectly. A device still bonding has its bond cancelled
	 * and requested again. Any other state gets a new bond request. Results are only logged; the
	 * outcome arrives later through bondReceiver.
	 */
	private void bondDevice(BluetoothDevice device){
		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = device;
			handler.sendMessage(msg);
		} else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
			try {
				Boolean returnValue = ClsUtils.cancelBondProcess(
						BluetoothDevice.class, device);
				if (returnValue) {
					Log.e(TAG, "cancel bond success");

					// 取消成功后重新请求绑定
					try {
						Boolean returnValue1 = ClsUtils.createBond(BluetoothDevice.class,
								device);
						if (returnValue1)
							Log.e(TAG, "request bond success");
						else
							Log.e(TAG, "request bond failed");
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				} else {
					Log.e(TAG, "cancel bond failed");
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		} else {
			try {
				Boolean returnValue = ClsUtils.createBond(BluetoothDevice.class, device);
				if (returnValue)
					Log.e(TAG, "request bond success");
				else
					Log.e(TAG, "request bond failed");
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	public void setLinkCallback(LinkCallback linkCallback) {
		this.linkCallback = linkCallback;
	}

	public interface SendList{
		void getList(List<Bluetooth> list);
	}

	/**
	 * Hands over the live matched list, not a copy, so later refreshes change what the receiver
	 * sees.
	 */
	public void getMatchList(SendList send){
		send.getList(matchedListData);
	}

	public void registerReceiver(Context context) {
		context.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
	}

	/**
	 * Exceptions are logged, which covers a call made when the receiver was never registered.
	 */
	public void unregisterRecevier(Context context){
		try {
			context.unregisterReceiver(bondReceiver);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Falls back to -1 when the intent has no bond state extra.
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Log.e(TAG, String.format("bond state change received: device=%s;status=%s", device.toString(), state));
			// A null connectState only re-sorts the lists by bond state; no connect state changes.
			refreshConnectState(device, null);

			if(state == BluetoothDevice.BOND_BONDED){
				getActivity().readBaseDataTask();
			}
		}
	};

	/**
	 * Updates both adapters, then applies the height helper to both list views; any failure is
	 * only logged.
	 */
	public void notifyAllDatasetChanged(){
		try {
			unmatchedListAdapter.notifyDataSetChanged();
			matchedListAdapter.notifyDataSetChanged();
			Utils.setListViewHeightBasedOnChildren(unmatchedListView);
			Utils.setListViewHeightBasedOnChildren(matchesListView);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public List<Bluetooth> getUnmatchedBle() {
		return unmatchedListData;
	}

	public List<Bluetooth> getMatchedBle() {
		return matchedListData;
	}

	public void setScanViewVisible(int visible) {
		scanningView.setVisibility(visible);
	}

	/**
	 * Clears both display lists and walks allDevice in order. Only the entry whose device equals
	 * the argument, and only when connectState is not null, gets a new state: LINK_START gives
	 * CONNECTING, LINK_SUCCEED gives CONNECTED, and any other value gives DISCONNECT. Each entry
	 * then goes to the matched list if its device reports BOND_BONDED, otherwise to the unmatched
	 * list.
	 */
	public void refreshConnectState(BluetoothDevice device, String connectState){
		matchedListData.clear();
		unmatchedListData.clear();
		for(int i=0; i<allDevice.size(); i++) {
			Bluetooth bluetooth = allDevice.get(i);
			// BluetoothDevice.equals compares addresses, so a null device matches no entry.
			if(bluetooth.getDevice().equals(device) && connectState != null){
				if(Constant.LINK_START.equals(connectState))
					bluetooth.setConnectstate(Bluetooth.STATE_CONNECT_CONNECTING);
				else if(Constant.LINK_SUCCEED.equals(connectState))
					bluetooth.setConnectstate(Bluetooth.STATE_CONNECT_CONNECTED);
				else
					bluetooth.setConnectstate(Bluetooth.STATE_CONNECT_DISCONNECT);
			}
			if(bluetooth.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
				matchedListData.add(bluetooth);
			} else {
				unmatchedListData.add(bluetooth);
			}
		}
		notifyAllDatasetChanged();
	}

	/**
	 * Returns the live master list; this class only clears and reads it, so entries added through
	 * this reference show after the next refreshConnectState.
	 */
	public List<Bluetooth> getAllBle(){
		return allDevice;
	}
}
