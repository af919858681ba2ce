/*
 * Wraps one BluetoothGatt link: connect reports linkStart and opens the GATT client with
 * autoConnect off, and the callback object forwards each GATT event to StatusCallback with the
 * device and, for characteristics, the value and UUID. A successful connect triggers service
 * discovery. read and write return false without a live link or a characteristic. colse
 * disconnects, closes and clears the field, so later reads and writes return false until connect
 * runs again. setStatusCallback must come before connect, since connect and every event use the
 * callback without a null check.
 */
package com.soltara.ble_t;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.soltara.ble_t.callback.StatusCallback;

import java.util.UUID;

/**
 * GATT client for one device: connects, reads and writes characteristics, and hands every
 * GATT event to the StatusCallback with the device.
 */
@TargetApi(18)
public class BleSever {
    /**
     * Needed only by connectGatt to open the link.
     */
    private Context context;
    private StatusCallback statusCallback;
    /**
     * Null before connect and after colse; the lookup, read and write check it, getBluetoothGatt
     * does not.
     */
    private BluetoothGatt bluetoothGatt;

    public BleSever(Context context) {
        this.context = context;
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void connect(BluetoothDevice device) {
        statusCallback.linkStart(device);
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    /** Null where the device lacks the service or the characteristic. */
    public BluetoothGattCharacteristic getBluetoothGattCharacteristic(String service, String characteristic) {
        if (bluetoothGatt == null) {
            return null;
        }
        // UUID.fromString throws IllegalArgumentException on malformed text, so callers must pass
        // full UUID strings.
        BluetoothGattService gattService = bluetoothGatt.getService(UUID.fromString(service));
        return gattService == null ? null : gattService.getCharacteristic(UUID.fromString(characteristic));
    }

    public boolean read(BluetoothGattCharacteristic characteristic) {
        // The checks run left to right, so the GATT call never sees a null; true only means the
        // request was started, and the value arrives later in onCharacteristicRead.
        return bluetoothGatt != null && characteristic != null && bluetoothGatt.readCharacteristic(characteristic);
    }

    public boolean write(BluetoothGattCharacteristic characteristic) {
        return bluetoothGatt != null && characteristic != null && bluetoothGatt.writeCharacteristic(characteristic);
    }

    public void colse() {
        if (bluetoothGatt != null) {
            // Disconnect first, then close to release the client; clearing the field afterwards
            // makes every accessor treat the link as gone.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            statusCallback.onConnectionStateChange(device, status, newState);
            // A failed status is reported as linkFailure whatever newState says; only successful
            // changes are split into connected and disconnected, and other states get just the
            // generic report.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                statusCallback.linkFailure(device, status, newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                statusCallback.linkSuccess(device, status, newState);
                // Discovery starts only here, so onServicesDiscovered follows each successful
                // connect, and service lookups return null until it completes.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                statusCallback.linkDisconnect(device, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            statusCallback.onServicesDiscovered(gatt.getDevice(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Sends the characteristic's current value with its UUID so the receiver can tell
            // which characteristic answered.
            statusCallback.onCharacteristicRead(gatt.getDevice(), characteristic.getValue(), status, characteristic.getUuid());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            statusCallback.onCharacteristicWrite(gatt.getDevice(), characteristic.getValue(), status, characteristic.getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications carry no status, so only the value and UUID go out.
            statusCallback.onCharacteristicChanged(gatt.getDevice(), characteristic.getValue(), characteristic.getUuid());
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor events pass the value and status but not the descriptor's UUID.
            statusCallback.onDescriptorRead(gatt.getDevice(), descriptor.getValue(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            statusCallback.onDescriptorWrite(gatt.getDevice(), descriptor.getValue(), status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            statusCallback.onReliableWriteCompleted(gatt.getDevice(), status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            statusCallback.onReadRemoteRssi(gatt.getDevice(), rssi, status);
        }
    };
}
