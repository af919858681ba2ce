/*
 * Runs the app's main screen: four tab pages, a Bluetooth LE scan for devices whose names start
 * with "ID", one active link to such a device, a polling loop that reads a fixed set of GATT
 * characteristics, and a receiver that turns setting broadcasts into characteristic writes. Scan
 * results go into device lists taken from fragment1, whose LinkCallback asks this activity to open
 * or drop the single PlayerEntity link. Values read from the link arrive in onUpdate, which caches
 * the raw 0x2A0C, 0x2A0D and 0x2A0E arrays and forwards each reading to the tab pages through
 * their handlers. Setting broadcasts edit those cached arrays in place and write the whole array
 * back, so a setting can only be applied after its characteristic has been read once. The datalock
 * flag is shared by the broadcast receiver and readBaseData, so polling reads stop while a write
 * is pending.
 */
package com.calmeto.watchpower;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.bean.Bluetooth;
import com.calmeto.watchpower.fragment.Fragment1;
import com.calmeto.watchpower.fragment.Fragment2;
import com.calmeto.watchpower.fragment.Fragment3;
import com.calmeto.watchpower.fragment.Fragment4;
import com.calmeto.watchpower.param.ParamSetMainActivity;
import com.calmeto.watchpower.param.ParamUtils;
import com.calmeto.watchpower.util.BleUtil;
import com.calmeto.watchpower.util.Constant;
import com.calmeto.watchpower.util.Utils;
import com.soltara.ble_t.BleSever;
import com.soltara.ble_t.PlayerEntity;
import com.soltara.ble_t.SendThread;
import com.soltara.ble_t.callback.LinkCallback;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import misc.Net;

/**
 * Acts as the PlayerEntity.OnUpdateListener; the PlayerEntity built in link receives this activity
 * as its first argument.
 */
public class HomeMainActivity extends BaseActivity implements PlayerEntity.OnUpdateListener {
	/**
	 * Gates the verbose Log.e traces in the scan callback and in onUpdate; as a compile-time
	 * constant, setting it to false removes those branches.
	 */
	protected static final boolean DEBUG = true;
	protected static final String TAG = "WatchPower";
	/**
	 * The four tab pages, looked up as views in init and shown one at a time by setSelect.
	 */
	private Fragment1 fragment1;
	private Fragment2 fragment2;
	private Fragment3 fragment3;
	private Fragment4 fragment4;

	/**
	 * Device lists taken from fragment1 in init; they stay null when init returns early. Each
	 * accepted device is added once to allDeviceList and to exactly one of matchedList or
	 * unmatchedList, chosen by its bond state at discovery.
	 */
	private List<Bluetooth> unmatchedList;
	private List<Bluetooth> matchedList;
	private List<Bluetooth> allDeviceList;

	private RadioGroup radiogroup;
	private ImageButton btn_setting;

	/**
	 * Request codes matched in onActivityResult and onRequestPermissionsResult to tell the
	 * enable-Bluetooth answer from the location-permission answer.
	 */
	private final static int REQUEST_ENABLE_BT = 3;// 蓝牙开关请求码
	private final static int REQUEST_CODE_LOCATION_PERMISSION = 1;// 位置信息权限
	/**
	 * isScanning blocks a second concurrent LE scan; startScanTime marks when the current scan
	 * began and lets stopScanRunnable tell whether its timeout belongs to this scan.
	 */
	private boolean isScanning;
	private long startScanTime;
	/**
	 * Scan length in ms; each scan start posts stopScanRunnable this far ahead.
	 */
	private static final long TIMEOUT_LE_SCAN = 10000;// ms
	/**
	 * Delay in ms from the location-denied toast to finish().
	 */
	private static final int DELAY_TIME_FINISH_NO_PERMISSION = 4000;

	// 蓝牙扫描回调接口
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		// May be called off the UI thread once per advertisement, so all list work is moved onto
		// the UI thread, where fragment1 also reads the lists.
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			if (DEBUG)
				Log.e(TAG, String.format("current=%s;start=%s;isScanning=%s", System.currentTimeMillis(), startScanTime,
						isScanning));
			// 将搜到的蓝牙添加到列表中
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String deviceName = device.getName();
					if (DEBUG)
						Log.e(TAG, "device=" + deviceName + ";" + device.toString() + ";bondState="
								+ device.getBondState());
					// Only names starting with "ID" are kept; a report with a null name is
					// skipped, and the same device is still accepted from a later report that
					// carries a name.
					if (deviceName != null && deviceName.startsWith("ID")) {
						// A device is reported many times during one scan; repeats are dropped by
						// BluetoothDevice equality, which compares addresses.
						for (Bluetooth bluetooth : allDeviceList) {
							if (device.equals(bluetooth.getDevice())) {
								return;
							}
						}
						String address = device.getAddress();
						int bondState = device.getBondState();
						// The bond state is read once here; bonding later does not move the entry
						// between matchedList and unmatchedList.
						Bluetooth ble = new Bluetooth(deviceName, address, bondState, 0);
						ble.setDevice(device);
						// Adding to allDeviceList first makes the loop above reject every later
						// report of this device.
						allDeviceList.add(ble);
						if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
							matchedList.add(ble);
						} else {
							unmatchedList.add(ble);
						}
						fragment1.notifyAllDatasetChanged();
					}
				}
			});
		}
	};
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Posted TIMEOUT_LE_SCAN after each scan start. The elapsed-time check keeps a runnable from
	 * an earlier scan from cutting a newer one short: if a scan is stopped and restarted after 4
	 * s, the old runnable fires 6 s into the new scan, sees 6000 is not above 10000 and does
	 * nothing, leaving the new scan's own runnable to stop it.
	 */
	private Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			if ((System.currentTimeMillis() - startScanTime) > TIMEOUT_LE_SCAN && isScanning) {
				stopScanBle(); // 扫描超时，结束扫描
			}
		}
	};

	// 设置当前选中的是哪一个单选框
	public void setSelect(int i) {
		// i is the checked RadioButton id; exactly one of the four pages is shown for radio1 to
		// radio4, and an id matching none of them hides all four. The title then takes the checked
		// button's label.
		fragment1.setVisibility(i == R.id.radio1 ? View.VISIBLE : View.GONE);
		fragment2.setVisibility(i == R.id.radio2 ? View.VISIBLE : View.GONE);
		fragment3.setVisibility(i == R.id.radio3 ? View.VISIBLE : View.GONE);
		fragment4.setVisibility(i == R.id.radio4 ? View.VISIBLE : View.GONE);
		((RadioButton) findViewById(R.id.radio1)).setTextColor(i == R.id.radio1 ? getResources().getColor(R.color.tabselectcolor) : getResources()
				.getColor(R.color.gray));
		((RadioButton) findViewById(R.id.radio2)).setTextColor(i == R.id.radio2 ? getResources().getColor(R.color.tabselectcolor) : getResources()
				.getColor(R.color.gray));
		((RadioButton) findViewById(R.id.radio3)).setTextColor(i == R.id.radio3 ? getResources().getColor(R.color.tabselectcolor) : getResources()
				.getColor(R.color.gray));
		((RadioButton) findViewById(R.id.radio4)).setTextColor(i == R.id.radio4 ? getResources().getColor(R.color.tabselectcolor) : getResources()
				.getColor(R.color.gray));
		((TextView) findViewById(R.id.tv_title)).setText(((RadioButton) findViewById(i)).getText());
		// The title bar is hidden only on the second tab, the version text shown only on the
		// first, and the settings button only on the fourth.
		findViewById(R.id.rl_title).setVisibility(i == R.id.radio2 ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_version).setVisibility(i == R.id.radio1 ? View.VISIBLE : View.GONE);
		btn_setting.setVisibility(i == R.id.radio4 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The one live link, or null when none; link replaces it, close clears it, and readBaseData,
	 * setbroadcast and the polling loop all read it.
	 */
	private PlayerEntity playerEntity = null;

	/**
	 * Created while the activity is built on the main thread, so its messages and posted runnables
	 * run there. what 0 runs a single readBaseData pass; what 100 starts the next polling cycle.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// readBaseData sleeps between reads, so this branch runs it on a new thread rather
				// than on the handler's own thread.
				new Thread() {
					public void run() {
						readBaseData();
					};
				}.start();
			} else if (msg.what == 100) {
				// Continues the polling loop; this message is sent by the delayed check in
				// readBaseDataTask.
				readBaseDataTask();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Unpairs every bonded device whose name starts with "ID". removeBond is not part of the
	 * public BluetoothDevice API, so it is looked up and invoked by reflection; a failure is
	 * printed and the loop moves on to the next device.
	 */
	public void removeBond() {
		Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
		if (devices != null && devices.size() > 0) {
			for (BluetoothDevice device : devices) {
				String name = device.getName();
				if (name != null && name.startsWith("ID")) {
					try {
						Method m = device.getClass().getMethod("removeBond", (Class[]) null);
						m.invoke(device, (Object[]) null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// close ends the link and removes all pending handler work, so no poll or setting write
		// runs after destruction.
		close();
		// When init returned early, setbroadcast was never registered and unregisterReceiver
		// throws IllegalArgumentException, which this catch absorbs.
		try {
			fragment1.unregisterRecevier(HomeMainActivity.this);
			unregisterReceiver(setbroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
	}

	/**
	 * Looks up the views, then sets up Bluetooth. With no adapter or no BLE support it returns
	 * before the device lists, the fragment1 receiver, the link callback, setbroadcast, the
	 * permission request and the scan are set up.
	 */
	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_version)).setText(String.format("V %s", getString(R.string.version)));
		btn_setting = findViewById(R.id.btn_setting);
		radiogroup = findViewById(R.id.radiogroup);
		fragment1 = findViewById(R.id.content1);
		fragment2 = findViewById(R.id.content2);
		fragment3 = findViewById(R.id.content3);
		fragment4 = findViewById(R.id.content4);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return;
		}
		// 检查设备上是否支持蓝牙
		if (!BleUtil.isSupportBle(getApplicationContext())) {
			return;
		}
		// Scan results are added to the lists fragment1 hands out here, then fragment1 is notified
		// from the scan callback.
		unmatchedList = fragment1.getUnmatchedBle();
		matchedList = fragment1.getMatchedBle();
		allDeviceList = fragment1.getAllBle();
		fragment1.registerReceiver(this);
		// fragment1 drives connections through this callback: link switches the single link to a
		// new address, dislink drops it, and enable asks the user to turn Bluetooth on.
		fragment1.setLinkCallback(new LinkCallback() {
			@Override
			public PlayerEntity link(String address) {
				// An empty or null address returns null and leaves the current link alone.
				if (!TextUtils.isEmpty(address)) {
					// Before switching, the old device's list entries are marked disconnected and
					// the link is closed, so at most one link exists at a time; close also removes
					// pending handler work, which ends polling for the old link.
					if (playerEntity != null) {
						// The old device comes from the entity's GATT connection; list entries are
						// matched to it by address equality.
						BluetoothDevice oldDev = playerEntity.bleSever.getBluetoothGatt().getDevice();
						for (Bluetooth bluetooth : allDeviceList) {
							if (oldDev.equals(bluetooth.getDevice())) {
								bluetooth.setConnectstate(BluetoothProfile.STATE_DISCONNECTED);
							}
						}
						close();
					}
					// After close, playerEntity is null here, so each link gets a fresh
					// PlayerEntity and BleSever, with the status callback wired before connect is
					// called.
					if (playerEntity == null) {
						playerEntity = new PlayerEntity(HomeMainActivity.this, handler, context);
						playerEntity.bleSever = new BleSever(context);
						playerEntity.bleSever.setStatusCallback(playerEntity.statusCallback);
					}
					// The address is resolved to a BluetoothDevice and connected; the entity is
					// returned without waiting for the connection.
					BluetoothDevice device = BleUtil.getDevice(address);
					playerEntity.bleSever.connect(device);
					return playerEntity;
				}
				return null;
			}

			@Override
			public void dislink() {
				// With no link, dislink does nothing.
				if (playerEntity != null) {
					close();
				}
			}

			@Override
			public void enable() {
				// The user's answer comes back in onActivityResult under REQUEST_ENABLE_BT, which
				// starts or stops scanning.
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			}
		});
		// Every action setbroadcast handles is added here; an action missing from this filter
		// never reaches the receiver.
		IntentFilter setintentFilter = new IntentFilter();
		setintentFilter.addAction(Constant.buzzer_set_action);
		setintentFilter.addAction(Constant.backlight_set_action);
		setintentFilter.addAction(Constant.batterytype_set_action);
		setintentFilter.addAction(Constant.chargesource_set_action);
		setintentFilter.addAction(Constant.inputvoltagerange_set_action);
		setintentFilter.addAction(Constant.outputsource_set_action);
		setintentFilter.addAction(Constant.overload_set_action);
		setintentFilter.addAction(Constant.overtemperature_set_action);
		setintentFilter.addAction(Constant.powersave_set_action);
		setintentFilter.addAction(Constant.sourceinterrupt_set_action);
		setintentFilter.addAction(Constant.outputfrequency_set_action);
		setintentFilter.addAction(Constant.outputvoltage_set_action);
		setintentFilter.addAction(Constant.maxchargercurrent_set_action);
		setintentFilter.addAction(Constant.maxacchargercurrent_set_action);
		setintentFilter.addAction(Constant.battery_recharge_set_action);
		setintentFilter.addAction(Constant.battery_redischarge_set_action);
		setintentFilter.addAction(Constant.charging_float_set_action);
		setintentFilter.addAction(Constant.charging_bulk_set_action);
		setintentFilter.addAction(Constant.battery_under_set_action);

		setintentFilter.addAction(Constant.output_mode_set_action);
		setintentFilter.addAction(Constant.pv_ok_condition_set_action);
		setintentFilter.addAction(Constant.pv_power_balance_set_action);
		setintentFilter.addAction(Constant.battery_equalization_overtime_set_action);
		setintentFilter.addAction(Constant.battery_equalization_period_set_action);
		setintentFilter.addAction(Constant.battery_equalization_time_set_action);
		setintentFilter.addAction(Constant.battery_equalization_voltage_set_action);
		setintentFilter.addAction(Constant.battery_equalization_now_set_action);
		setintentFilter.addAction(Constant.parameter_todefault_set_action);
		setintentFilter.addAction(Constant.battery_equalization_set_action);

		setintentFilter.addAction(Constant.overload_bypass_function_action);
		setintentFilter.addAction(Constant.lcd_display_escape_set_action);
		setintentFilter.addAction(Constant.fault_code_record_set_action);
		setintentFilter.addAction(Constant.charge_mode_set_action);
		setintentFilter.addAction(Constant.bulk_charging_time_set_action);

		setintentFilter.addAction(Constant.change_set_action);
		setintentFilter.addAction(Constant.operation_logic);
		setintentFilter.addAction(Constant.max_discharging_current);

		// Registered with a permission string, so only senders holding that permission can deliver
		// these broadcasts; the null handler makes onReceive run on the main thread.
		registerReceiver(setbroadcast, setintentFilter, "bleapp.volfw.watchpower.permission.SET", null);

		// Scanning starts from here only if location is already granted; otherwise it waits for
		// onRequestPermissionsResult.
		requestLocationPermission();// 判断权限直到同意后再进行扫描
		checkNewApk(false);
	}

	/**
	 * A call while a scan runs is ignored, so one timeout runnable is posted per scan. With
	 * Bluetooth off it asks to enable it instead, and the scan is retried from onActivityResult on
	 * RESULT_OK.
	 */
	public void startScanBle() {
		if (mBluetoothAdapter.isEnabled()) {
			if (isScanning) {
				return; // 正在扫描，那就不管了
			}
			fragment1.setScanViewVisible(View.VISIBLE);
			// startScanTime is set before stopScanRunnable is posted, since that runnable compares
			// against it.
			startScanTime = System.currentTimeMillis();
			isScanning = true;
			mBluetoothAdapter.startLeScan(leScanCallback);
			handler.postDelayed(stopScanRunnable, TIMEOUT_LE_SCAN);
		} else {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}

	/**
	 * Does nothing when no scan is running. The pending stopScanRunnable is left posted and later
	 * finds isScanning false or a newer startScanTime.
	 */
	public void stopScanBle() {
		if (isScanning) {
			isScanning = false;
			fragment1.setScanViewVisible(View.INVISIBLE);
			mBluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	@Override
	public void setlisteners() {
		// Tab changes go through setSelect; checking radio1 at the end fires this listener if
		// radio1 was not already checked, showing the first tab.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setSelect(checkedId);
			}
		});
		btn_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ParamSetMainActivity.class);
				intent.putExtra("title", getString(R.string.message_datashz));
				intent.putExtra("id", -1);
				startActivity(intent);
			}
		});
		((RadioButton) findViewById(R.id.radio1)).setChecked(true);
	}

	/**
	 * 请求打开位置信息权限
	 */
	private void requestLocationPermission() {
		// Coarse location is needed for BLE scan results on Android 6 and later; without it the
		// request dialog is shown and scanning waits for the answer.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Android M Permission check
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_CODE_LOCATION_PERMISSION);
		} else {
			startScanBle();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Only the location request is handled here; other request codes go to the superclass.
		if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
			// An empty grantResults, as when the request is interrupted, counts as denied: a toast
			// is shown and the activity finishes 4000 ms later.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startScanBle();
			} else {
				Utils.showToast(HomeMainActivity.this,
						"In order to use Bluetooth function, location permission must be granted. APP will exit");
				handler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, DELAY_TIME_FINISH_NO_PERMISSION);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the enable dialog restarts the scan; any other result calls stopScanBle,
		// which does nothing when no scan had started.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK)
				startScanBle();
			else {
				stopScanBle();
			}
		}
	}

	/**
	 * Closes the BleSever and forgets the entity. removeCallbacksAndMessages(null) drops every
	 * pending runnable and message on handler, including the next polling cycle and the runnables
	 * setbroadcast posted. With no link, nothing happens, handler included.
	 */
	public void close() {
		if (playerEntity != null) {
			playerEntity.bleSever.colse();
			playerEntity = null;
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Status changes for the link, handled on the UI thread; a null status is ignored. The three
	 * data pages are re-initialised on every status before the status is examined.
	 */
	@Override
	public void onUpStatus(final BluetoothDevice device, final String status) {
		if (status != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment2.init();
					fragment3.init();
					fragment4.init();
					// On LINK_SUCCEED with a bonded device, polling starts; an unbonded device
					// instead clears all pending handler work, so no polling runs until a later
					// success. fragment1 updates the device's row for every status.
					if (status.equals(Constant.LINK_SUCCEED)) {
						fragment4.Connected();
						if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
							readBaseDataTask();
						} else {
							handler.removeCallbacksAndMessages(null);
						}
					}
					fragment1.refreshConnectState(device, status);
				}
			});
		}
	}

	/**
	 * One polling pass: reads 17 characteristics in fixed order, 13 on service 0x1810 and 4 on
	 * 0x1811, pausing 300 ms after each read but the last, as an Android GATT connection handles
	 * one request at a time. Up to 16 pauses make a pass take about 4.8 s, so it must run off the
	 * UI thread. It returns nothing; the read values are handled in onUpdate. datalock is checked
	 * before every read, so a setting broadcast mid-pass makes the rest of the pass skip its
	 * reads.
	 */
	public void readBaseData() {
		try {
			// With no link the pass does nothing; a link closed mid-pass, or any other exception,
			// ends the pass in the outer catch.
			if (playerEntity != null && playerEntity.bleSever != null) {
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A01);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A02);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {

					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A03);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A04);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A05);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A06);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A07);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A08);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A09);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0B);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0C);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0D);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0E);
					// Only 0x2A0E is null-checked: a device without it logs the absence and the
					// pass goes on without a pause.
					if (charac != null) {
						playerEntity.bleSever.read(charac);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Log.e(TAG, "0x2A0E is not exists");
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1811, CHARACTERISTIC_UUID_0X2A11);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1811, CHARACTERISTIC_UUID_0X2A12);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1811, CHARACTERISTIC_UUID_0X2A13);
					playerEntity.bleSever.read(charac);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The last read has no pause after it; readBaseDataTask's 6000 ms delay follows
				// instead.
				if (!datalock) {
					BluetoothGattCharacteristic charac = playerEntity.bleSever.getBluetoothGattCharacteristic(
							SERVICE_UUID_0X1811, CHARACTERISTIC_UUID_0X2A14);
					playerEntity.bleSever.read(charac);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one pass on a new thread, then posts a check 6000 ms later that sends what 100 to
	 * handler, which calls this method again. Each cycle therefore lasts one pass plus 6 s, about
	 * 10.8 s when all reads run. Started with no link, it runs one empty pass and stops.
	 */
	public void readBaseDataTask() {
		try {
			// The loop goes on only while the link it was started for is still the current one.
			final PlayerEntity entity = playerEntity;
			new Thread() {
				public void run() {
					readBaseData();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// After close sets playerEntity to null, or link builds a new entity,
							// entity no longer matches and the loop ends. This also stops a check
							// posted by a pass that was still running when close cleared the
							// handler.
							if (entity != null && entity == playerEntity)
								handler.sendEmptyMessage(100);
						}
					}, 6000);
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes each characteristic value from the link and forwards it by UUID string on the UI
	 * thread. Each Message holds the raw bytes in obj and the hash of the UUID string in what, so
	 * receivers tell characteristics apart by that hash.
	 */
	@Override
	public void onUpdate(final BluetoothDevice device, final byte[] data, final UUID uuid) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (DEBUG)
						Log.e(TAG, String.format("uuid=%s;data=%s", uuid, Net.byte2HexStrSpace(data)));
					// This group feeds fragment2 and fragment4: 0x2A01 to 0x2A05 and 0x2A11 to
					// 0x2A14. fragment2's handler processes the message at once, while the same
					// Message object is queued for fragment4.
					if (CHARACTERISTIC_UUID_0X2A01.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A02.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A03.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A04.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A05.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A11.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A12.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A13.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A14.equals(uuid.toString())) {
						Message msedata = new Message();
						msedata.obj = data;
						msedata.what = uuid.toString().hashCode();
						fragment2.handler.handleMessage(msedata);
						fragment4.handler.sendMessage(msedata);
					}
					// This group feeds fragment3: 0x2A01 to 0x2A03, 0x2A05 to 0x2A09 and 0x2A0B to
					// 0x2A0E. So 0x2A01, 0x2A02, 0x2A03 and 0x2A05 reach all three pages, 0x2A04
					// never reaches fragment3, and a UUID in neither group is dropped.
					if (CHARACTERISTIC_UUID_0X2A0B.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A0C.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A0D.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A0E.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A02.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A01.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A03.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A05.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A06.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A07.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A08.equals(uuid.toString())
							|| CHARACTERISTIC_UUID_0X2A09.equals(uuid.toString())) {
						// The received array itself is cached, so setbroadcast later edits and
						// writes back this very buffer; each newer value replaces the cache.
						if (CHARACTERISTIC_UUID_0X2A0C.equals(uuid.toString()))
							A0Cbyte = data;
						if (CHARACTERISTIC_UUID_0X2A0D.equals(uuid.toString()))
							A0Dbyte = data;
						if (CHARACTERISTIC_UUID_0X2A0E.equals(uuid.toString()))
							A0Ebyte = data;

						Message msedata = new Message();
						msedata.obj = data;
						msedata.what = uuid.toString().hashCode();
						fragment3.handler.handleMessage(msedata);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last values read from 0x2A0C, 0x2A0D and 0x2A0E, null until the first read arrives.
	 * setbroadcast changes single bytes and writes the whole array, so untouched fields are sent
	 * back as last read.
	 */
	private byte[] A0Cbyte = null;
	private byte[] A0Dbyte = null;
	private byte[] A0Ebyte = null;
	/**
	 * True while a setting write is pending, making readBaseData skip its reads. Set when a
	 * broadcast arrives and cleared 500 ms later, or by the change_set_action branch after its
	 * re-reads.
	 */
	private boolean datalock = false;
	/**
	 * Applies a setting sent as a broadcast whose action names the field and whose "temp" extra
	 * holds the chosen value. The change runs on handler 300 ms after receipt, and datalock is
	 * released 500 ms after receipt.
	 */
	BroadcastReceiver setbroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context receiverContext, final Intent intent) {
			try {
				// Setting datalock first lets a running poll pass stop issuing reads before the
				// write goes out 300 ms later.
				datalock = true;
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							String action = intent.getAction();
							// All three characteristics are looked up every time. With no link,
							// playerEntity is null and the inner catch logs the error; the same
							// catch covers a cache that is still null because its characteristic
							// was never read.
							BluetoothGattCharacteristic charA0C = playerEntity.bleSever
									.getBluetoothGattCharacteristic(SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0C);
							BluetoothGattCharacteristic charA0D = playerEntity.bleSever
									.getBluetoothGattCharacteristic(SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0D);
							BluetoothGattCharacteristic charA0E = playerEntity.bleSever
									.getBluetoothGattCharacteristic(SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0E);
							// On/off flags are single bits: the ONOFF[0] label sets the bit with
							// OR, the ONOFF[1] label clears it with AND of the inverse mask, and
							// other bits stay as read. For the buzzer, bit 0 of byte 1: 0x04
							// becomes 0x05 when on and goes back to 0x04 when off. Any other label
							// leaves the byte unchanged, but the array is still written.
							if (action.equals(Constant.buzzer_set_action)) {
								byte bytetemp = A0Dbyte[1];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp = (byte) (bytetemp | 0x01);
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp = (byte) (bytetemp & 0xFE);
								}
								A0Dbyte[1] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.powersave_set_action)) {
								byte bytetemp = A0Dbyte[0];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp = (byte) (bytetemp | 0x40);
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp = (byte) (bytetemp & 0xBF);
								}
								A0Dbyte[0] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.backlight_set_action)) {
								byte bytetemp = A0Dbyte[0];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp = (byte) (bytetemp | 0x04);
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp = (byte) (bytetemp & 0xFB);
								}
								A0Dbyte[0] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.overload_set_action)) {
								byte bytetemp = A0Dbyte[0];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp = (byte) (bytetemp | 0x10);
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp = (byte) (bytetemp & 0xEF);
								}
								A0Dbyte[0] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.overtemperature_set_action)) {
								byte bytetemp = A0Dbyte[0];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp = (byte) (bytetemp | 0x08);
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp = (byte) (bytetemp & 0xF7);
								}
								A0Dbyte[0] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.sourceinterrupt_set_action)) {
								byte bytetemp = A0Dbyte[0];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp = (byte) (bytetemp | 0x02);
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp = (byte) (bytetemp & 0xFD);
								}
								A0Dbyte[0] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.chargesource_set_action)) {
								String valueTemp = intent.getStringExtra("temp");
								if (valueTemp.equals(ParamUtils.CHARGER_SOURCE[0])) {
									A0Cbyte[18] = (byte) 0x00;
								} else if (valueTemp.equals(ParamUtils.CHARGER_SOURCE[1])) {
									A0Cbyte[18] = (byte) 0x01;
								} else if (valueTemp.equals(ParamUtils.CHARGER_SOURCE[2])) {
									A0Cbyte[18] = (byte) 0x02;
								} else if (valueTemp.equals(ParamUtils.CHARGER_SOURCE[3])) {
									A0Cbyte[18] = (byte) 0x03;
								} else if (valueTemp.equals(ParamUtils.CHARGER_SOURCE_OTHER[0])) {
									A0Cbyte[18] = (byte) 0x00;
								} else if (valueTemp.equals(ParamUtils.CHARGER_SOURCE_OTHER[1])) {
									A0Cbyte[18] = (byte) 0x01;
								} else if (valueTemp.equals(ParamUtils.CHARGER_SOURCE_OTHER[2])) {
									A0Cbyte[18] = (byte) 0x02;
								} else if (valueTemp.equals(ParamUtils.CHARGER_SOURCE_OTHER[3])) {
									A0Cbyte[18] = (byte) 0x03;
								}
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.outputsource_set_action)) {
								if (intent.getStringExtra("temp").equals(ParamUtils.OUTPUT_SOURCE[0])) {
									A0Cbyte[17] = (byte) 0x00;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.OUTPUT_SOURCE[1])) {
									A0Cbyte[17] = (byte) 0x01;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.OUTPUT_SOURCE[2])) {
									A0Cbyte[17] = (byte) 0x02;
								}
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.outputfrequency_set_action)) {
								String value = intent.getStringExtra("temp");
								short d = (short) (Short.parseShort(value) * 10);
								byte[] temp = Net.short2byte(d);
								A0Cbyte[2] = temp[1];
								A0Cbyte[3] = temp[0];
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.inputvoltagerange_set_action)) {
								if (intent.getStringExtra("temp").equals(ParamUtils.INPUT_VOLTAGE_RANGE[0])) {
									A0Cbyte[16] = (byte) 0x00;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.INPUT_VOLTAGE_RANGE[1])) {
									A0Cbyte[16] = (byte) 0x01;
								}
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.batterytype_set_action)) {
								if (intent.getStringExtra("temp").equals(ParamUtils.BATTERY_TYPE[0])) {
									A0Cbyte[19] = (byte) 0x00;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.BATTERY_TYPE[1])) {
									A0Cbyte[19] = (byte) 0x01;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.BATTERY_TYPE[2])) {
									A0Cbyte[19] = (byte) 0x02;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.BATTERY_TYPE[3])) {
									A0Cbyte[19] = (byte) 0x03;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.BATTERY_TYPE[4])) {
									A0Cbyte[19] = (byte) 0x05;
								}
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.outputvoltage_set_action)) {
								if (intent.getStringExtra("temp").equals(ParamUtils.HV[0])) {
									A0Cbyte[0] = (byte) 220;
									A0Cbyte[1] = (byte) 0;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.HV[1])) {
									A0Cbyte[0] = (byte) 230;
									A0Cbyte[1] = (byte) 0;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.HV[2])) {
									A0Cbyte[0] = (byte) 240;
									A0Cbyte[1] = (byte) 0;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.LV[0])) {
									A0Cbyte[0] = (byte) 110;
									A0Cbyte[1] = (byte) 0;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.LV[1])) {
									A0Cbyte[0] = (byte) 120;
									A0Cbyte[1] = (byte) 0;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.LV[2])) {
									A0Cbyte[0] = (byte) 127;
									A0Cbyte[1] = (byte) 0;
								}
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.maxchargercurrent_set_action)) {
								String value = intent.getStringExtra("temp");
								byte temp = (byte) Integer.parseInt(value);
								A0Cbyte[4] = temp;
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.maxacchargercurrent_set_action)) {
								String value = intent.getStringExtra("temp");
								byte temp = (byte) Integer.parseInt(value);
								A0Cbyte[5] = temp;
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();

							} else if (action.equals(Constant.battery_recharge_set_action)) {
								// A decimal scaled by 10 and truncated toward zero, into bytes 12
								// and 13 in the same element order: "13.5" becomes 135.
								String value = intent.getStringExtra("temp");
								short d = (short) (Double.valueOf(value) * 10);
								byte[] temp = Net.short2byte(d);
								A0Cbyte[12] = temp[1];
								A0Cbyte[13] = temp[0];
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.battery_redischarge_set_action)) {
								// "FULL" is encoded as zero in bytes 14 and 15; any other value is
								// scaled by 10 like the recharge level.
								String value = intent.getStringExtra("temp");
								if (value.equals("FULL")) {
									A0Cbyte[14] = 0;
									A0Cbyte[15] = 0;
								} else {
									short d = (short) (Double.valueOf(value) * 10);
									byte[] temp = Net.short2byte(d);
									A0Cbyte[14] = temp[1];
									A0Cbyte[15] = temp[0];
								}
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.charging_float_set_action)) {
								// Float, bulk and under values use the same ×10 encoding, in bytes
								// 6-7, 8-9 and 10-11 of 0x2A0C.
								String value = intent.getStringExtra("temp");
								short d = (short) (Double.valueOf(value) * 10);
								byte[] temp = Net.short2byte(d);
								A0Cbyte[6] = temp[1];
								A0Cbyte[7] = temp[0];
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.charging_bulk_set_action)) {
								String value = intent.getStringExtra("temp");
								short d = (short) (Double.valueOf(value) * 10);
								byte[] temp = Net.short2byte(d);
								A0Cbyte[8] = temp[1];
								A0Cbyte[9] = temp[0];
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.battery_under_set_action)) {
								String value = intent.getStringExtra("temp");
								short d = (short) (Double.valueOf(value) * 10);
								byte[] temp = Net.short2byte(d);
								A0Cbyte[10] = temp[1];
								A0Cbyte[11] = temp[0];
								new SendThread(context, charA0C, playerEntity.bleSever, A0Cbyte).start();
							} else if (action.equals(Constant.output_mode_set_action)) {
								if (intent.getStringExtra("temp").equals(ParamUtils.output_mode[0])) {
									A0Dbyte[2] = 0;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.output_mode[1])) {
									A0Dbyte[2] = 1;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.output_mode[2])) {
									A0Dbyte[2] = 2;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.output_mode[3])) {
									A0Dbyte[2] = 3;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.output_mode[4])) {
									A0Dbyte[2] = 4;
								}
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.pv_ok_condition_set_action)) {
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									A0Dbyte[3] = (byte) 0x01;
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									A0Dbyte[3] = (byte) 0x00;
								}
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.pv_power_balance_set_action)) {
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									A0Dbyte[4] = (byte) 0x01;
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									A0Dbyte[4] = (byte) 0x00;
								}
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.battery_equalization_time_set_action)) {
								String value = intent.getStringExtra("temp");
								byte[] temp = Net.short2byte(Short.valueOf(value));
								A0Dbyte[6] = temp[1];
								A0Dbyte[7] = temp[0];
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.battery_equalization_period_set_action)) {
								String value = intent.getStringExtra("temp");
								byte[] temp = Net.short2byte(Short.valueOf(value));
								A0Dbyte[8] = temp[1];
								A0Dbyte[9] = temp[0];
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.battery_equalization_voltage_set_action)) {
								String value = intent.getStringExtra("temp");
								short d = (short) (Double.valueOf(value) * 100);
								byte[] temp = Net.short2byte(d);
								A0Dbyte[10] = temp[1];
								A0Dbyte[11] = temp[0];
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.battery_equalization_overtime_set_action)) {
								String value = intent.getStringExtra("temp");
								byte[] temp = Net.short2byte(Short.valueOf(value));
								A0Dbyte[12] = temp[1];
								A0Dbyte[13] = temp[0];
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.battery_equalization_now_set_action)) {
								// Writes 1 into byte 14 without reading the extra.
								A0Dbyte[14] = (byte) 0x01;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.parameter_todefault_set_action)) {
								// Writes 1 into byte 5 without reading the extra.
								A0Dbyte[5] = (byte) 0x01;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.battery_equalization_set_action)) {
								// Battery equalization is bit 1 of byte 1.
								byte bytetemp = A0Dbyte[1];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp = (byte) (bytetemp | 0x02);
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp = (byte) (bytetemp & 0xFD);
								}
								A0Dbyte[1] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.overload_bypass_function_action)) {
								byte byte0 = A0Dbyte[0];
								byte byte1 = A0Dbyte[1];
								if (intent.getStringExtra("temp").equals(
										getResources().getString(ParamUtils.ONOFF_NOPERMIT[2]))) {
									byte1 &= 0xFB;
								} else if (intent.getStringExtra("temp").equals(
										getResources().getString(ParamUtils.ONOFF_NOPERMIT[0]))) {
									byte0 |= 0x80;
									byte1 |= 0x04;
								} else if (intent.getStringExtra("temp").equals(
										getResources().getString(ParamUtils.ONOFF_NOPERMIT[1]))) {
									byte0 &= 0x7F;
									byte1 |= 0x04;
								}
								A0Dbyte[0] = byte0;
								A0Dbyte[1] = byte1;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.lcd_display_escape_set_action)) {
								byte bytetemp = A0Dbyte[0];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp |= 0x20;
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp &= 0xDF;
								}
								A0Dbyte[0] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.fault_code_record_set_action)) {
								byte bytetemp = A0Dbyte[0];
								if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[0]))) {
									bytetemp |= 0x01;
								} else if (intent.getStringExtra("temp").equals(getResources().getString(ParamUtils.ONOFF[1]))) {
									bytetemp &= 0xFE;
								}
								A0Dbyte[0] = bytetemp;
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							}

							else if (action.equals(Constant.change_set_action)) {
								// Refreshes instead of writing: 0x2A0C and 0x2A0D are re-read 300
								// ms apart so fresh values of both reach onUpdate, then this
								// branch releases datalock itself. These pauses run on the
								// handler's thread.
								if (playerEntity != null && playerEntity.bleSever != null) {
									charA0C = playerEntity.bleSever.getBluetoothGattCharacteristic(
											SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0C);
									playerEntity.bleSever.read(charA0C);
									try {
										Thread.sleep(300);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									charA0D = playerEntity.bleSever.getBluetoothGattCharacteristic(
											SERVICE_UUID_0X1810, CHARACTERISTIC_UUID_0X2A0D);
									playerEntity.bleSever.read(charA0D);
									try {
										Thread.sleep(300);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

								datalock = false;
							} else if (action.equals(Constant.charge_mode_set_action)) {
								// Charge mode index 0 to 2 goes into byte 15.
								if (intent.getStringExtra("temp").equals(ParamUtils.charge_mode[0])) {
									A0Dbyte[15] = 0x00;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.charge_mode[1])) {
									A0Dbyte[15] = 0x01;
								} else if (intent.getStringExtra("temp").equals(ParamUtils.charge_mode[2])) {
									A0Dbyte[15] = 0x02;
								}
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.bulk_charging_time_set_action)) {
								// "Auto" writes 0xFF into both bytes 16 and 17; any other value is
								// a raw integer in the same element order as above.
								if (intent.getStringExtra("temp").equals("Auto")) {
									A0Dbyte[16] = (byte) 0xFF;
									A0Dbyte[17] = (byte) 0xFF;
								} else {
									String value = intent.getStringExtra("temp");
									byte[] temp = Net.short2byte(Short.valueOf(value));
									A0Dbyte[16] = temp[1];
									A0Dbyte[17] = temp[0];
								}
								new SendThread(context, charA0D, playerEntity.bleSever, A0Dbyte).start();
							} else if (action.equals(Constant.operation_logic)) {
								// 0x2A0E byte 0
								String value = intent.getStringExtra("temp");
								// Byte.parseByte accepts only -128 to 127, so a larger value
								// throws and is logged; max_discharging_current below uses
								// parseInt and keeps the low 8 bits instead.
								A0Ebyte[0] = Byte.parseByte(value);
								new SendThread(context, charA0E, playerEntity.bleSever, A0Ebyte).start();

							} else if (action.equals(Constant.max_discharging_current)) {
								// 0x2A0E byte 1
								String value = intent.getStringExtra("temp");
								A0Ebyte[1] = (byte) Integer.parseInt(value);
								new SendThread(context, charA0E, playerEntity.bleSever, A0Ebyte).start();
							}
						} catch (Exception e) {
							// Any failure while applying a setting, including a missing link or an
							// unread cache, is logged here.
							Log.e(TAG, "setting param error:", e);
						}
					}
				}, 300);
				// Runs 200 ms after the write runnable on the same handler thread, letting polling
				// reads resume.
				handler.postDelayed(new Runnable() {
					public void run() {
						datalock = false;
					}
				}, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the task to the background, unpairs every bonded "ID" device and finishes;
		// returning true stops the default back handling from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			moveTaskToBack(false);
			removeBond();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
