/*
 * Calls the hidden createBond and cancelBondProcess methods by name through reflection on the
 * given class, invoking them on the device and casting the result; a missing method or a failing
 * call surfaces as the thrown exception.
 */
package com.soltara.ble_t;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/** Bonding calls made by reflection on the device's class. */
public class ClsUtils {

    public static Boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("createBond");
        return (Boolean) method.invoke(device);
    }

    public static Boolean cancelBondProcess(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("cancelBondProcess");
        return (Boolean) method.invoke(device);
    }
}
