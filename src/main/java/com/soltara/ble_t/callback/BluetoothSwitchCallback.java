/*
 * Abstract base with empty Bluetooth off and on hooks for subclasses to override.
 */
package com.soltara.ble_t.callback;

/**
 * 手机蓝牙状态变化回调
 *
 */
public abstract class BluetoothSwitchCallback {

    /**
     * 根据蓝牙开关状态，进行相应的操作
     */
    public void BLE_OFF() {
    }

    public void BLE_ON() {
    }
}
