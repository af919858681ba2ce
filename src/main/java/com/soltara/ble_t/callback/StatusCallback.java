/*
 * Abstract base where every method is an empty hook for a device connection or GATT event.
 * Subclasses such as PlayerEntity.statusCallback override only the events they handle, and calling
 * super is harmless. The three link methods carry two int codes whose meaning depends on the
 * caller that fires them. Characteristic events also carry the characteristic UUID so the receiver
 * can tell sources apart; descriptor events carry only the data and status.
 */
package com.soltara.ble_t.callback;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * 设备状态变化回调类
 *
 * 
 */
public abstract class StatusCallback {

    /**
     * @param player
     *            the player
     */

    public void linkStart(BluetoothDevice player)
    {

    }

    /**
     *
     * @param player
     *            the player
     * @param state
     * @param status
     */
    public void linkFailure(BluetoothDevice player, int state, int status)
    {

    }

    public void linkSuccess(BluetoothDevice player, int code, int status)
    {

    }

    public void linkDisconnect(BluetoothDevice player, int state, int status)
    {

    }
    public void onConnectionStateChange(BluetoothDevice player, int status, int newState)
    {

    }
    public void onReliableWriteCompleted(BluetoothDevice player, int status)
    {

    }
    public void onDescriptorRead(BluetoothDevice player, byte[] data, int status)
    {

    }
    public void onReadRemoteRssi(BluetoothDevice player, int rssi, int status)
    {

    }
    public void onServicesDiscovered(BluetoothDevice player, int status)
    {

    }
    /**
     * For characteristic read and write, data holds the characteristic's bytes and charac
     * identifies which characteristic they came from.
     */
    public void onCharacteristicRead(BluetoothDevice player, byte[] data, int status,UUID charac)
    {

    }
    public void onCharacteristicWrite(BluetoothDevice player, byte[] data, int status,UUID charac)
    {

    }
    public void onCharacteristicChanged(BluetoothDevice player, byte[] data, UUID charac)
    {

    }
    public void onDescriptorWrite(BluetoothDevice player, byte[] data, int status)
    {

    }

}
