/*
 * Static helpers around the default Bluetooth adapter: they check for BLE support and for an
 * adapter, read and toggle its on/off state, look a device up by address, test a device against a
 * list of Bluetooth beans, and disconnect a connected A2DP device. The only state they share is
 * the log tag; everything else is read fresh from BluetoothAdapter.getDefaultAdapter() on each
 * call. bleSw and isOpenBle first call isExistBle, so they return quietly when there is no
 * adapter. getDevice and a2dpDisconnected skip that check and use the adapter directly.
 */
package com.calmeto.watchpower.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calmeto.watchpower.bean.Bluetooth;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * NewApi lint warnings are suppressed for the whole class, so API-level checks on these adapter
 * calls are not flagged.
 */
@SuppressLint("NewApi")
public class BleUtil {
    private static final String TAG="BleUtil";

    /**判断设备是否支持ble功能
     */
    @TargetApi(18)
    public static boolean isSupportBle(Context context){
        // This reports whether the hardware declares BLE support, whether or not Bluetooth is
        // currently switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**打开或者关闭蓝牙
     */
    public static void bleSw(Context context){
        if (!isExistBle()) {
            return;
        }

        // The logged boolean is whether the disable or enable request was started, not the final
        // state, because the adapter changes state asynchronously.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Log.i(TAG, "关闭蓝牙-->" + BluetoothAdapter.getDefaultAdapter().disable());
        } else {
            Log.i(TAG, "开启蓝牙-->" + BluetoothAdapter.getDefaultAdapter().enable());
        }
    }

    /**判断蓝牙是否开启
     */
    public static boolean isOpenBle() {
        if (!isExistBle()) {
            return false;
        }

        // The transitional states STATE_TURNING_ON and STATE_TURNING_OFF match neither check and
        // fall through to false.
        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
            Log.i(TAG, "蓝牙状态-->关闭");
            return false;
        }

        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
            Log.i(TAG, "蓝牙状态-->开启");
            return true;
        }

        return false;
    }

    /**通过地址获取设备
     */
    public static BluetoothDevice getDevice(String address) {
        // The address must be a valid upper-case colon-separated MAC string, otherwise
        // getRemoteDevice throws IllegalArgumentException.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /**判断蓝牙硬件是否存在
     */
    public static boolean isExistBle() {
        if (null == BluetoothAdapter.getDefaultAdapter()) {
            Log.d(TAG,"没有找到蓝牙设备");
            return false;
        }
        return true;
    }

    /**判断设备是否存在在蓝牙列表中
     */
    public static boolean isExist(BluetoothDevice device,List<Bluetooth> list){
        boolean isEix = false;

        // isEix is overwritten on each pass, so it ends true only when the break fires on a
        // matching address; an empty list returns false.
        for (Bluetooth bluetooth : list){
            isEix = bluetooth.getAddress().equals(device.getAddress());
            if (isEix){
                break;
            }
        }
        return isEix;
    }

    /**若有已连接的A2DP设备，通过A2DP代理反射调用disconnect断开该设备
     */
    public static void a2dpDisconnected(Context context, final BluetoothDevice device) {

        // flag stays -1 unless A2DP is connected, then holds BluetoothProfile.A2DP and is passed
        // as the profile to request a proxy for.
        int flag = -1;
        Log.e(TAG, device.getAddress() + "==a2dpDisconnected==" + device.getName());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        if (a2dp == BluetoothProfile.STATE_CONNECTED) {
            flag = BluetoothProfile.A2DP;
        }
        Log.e(TAG, "==flag==" + flag);

        if (flag != -1) {
            // getProfileProxy binds asynchronously, so the disconnect runs later in
            // onServiceConnected, after this method has returned.
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceDisconnected(int profile) {
                    Log.e(TAG, "==profile==" + profile);
                }

                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    try {
                        BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxy;
                        // disconnect(BluetoothDevice) is not public SDK API, so it is found by
                        // reflection on the proxy's runtime class and made accessible; any of the
                        // three failures is only logged.
                        Method disconnect = bluetoothA2dp.getClass().getDeclaredMethod
                                ("disconnect", BluetoothDevice.class);
                        disconnect.setAccessible(true);
                        disconnect.invoke(bluetoothA2dp, device);
                    } catch (NoSuchMethodException e) {
                        Log.e(TAG, "===NoSuchMethodException=" + e.toString());
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "===IllegalAccessException=" + e.toString());
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "===InvocationTargetException=" + e.toString());
                        e.printStackTrace();
                    }
                    // The proxy is closed after the attempt whether the reflective call succeeded
                    // or one of the caught exceptions was thrown.
                    adapter.closeProfileProxy(profile, proxy);
                }
            }, flag);
        } else {
            Log.e(TAG, "==没有语音设备连接==");
        }
    }

}
