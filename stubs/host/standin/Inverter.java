/*
 * Stand-in for the solar inverter, a Bluetooth LE device that can't be had here, and for the
 * phone's Bluetooth under Robolectric: the phone has BLE, its adapter is on and the app's
 * permissions are granted; one inverter named ID... answers the LE scan and, on connectGatt,
 * serves services 0x1810 and 0x1811 whose characteristics start with the values of
 * SimulationGenerator. The inverter holds its own values: a read hands the app a copy, and a
 * write that goes through is kept, so the next read returns it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.calmeto.watchpower.util.SimulationGenerator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Inverter {
    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final String[] SERVICE_1810 = {"2A01", "2A02", "2A03", "2A04", "2A05", "2A06", "2A07", "2A08", "2A09",
            "2A0B", "2A0C", "2A0D", "2A0E"};
    private static final String[] SERVICE_1811 = {"2A11", "2A12", "2A13", "2A14"};

    public final BluetoothDevice device;
    private final Map<UUID, byte[]> held = new HashMap<UUID, byte[]>();
    private final BluetoothAdapter adapter;
    private final BluetoothGattService service1810 = service("1810", SERVICE_1810);
    private final BluetoothGattService service1811 = service("1811", SERVICE_1811);
    private BluetoothGatt gatt;
    /** When set, the inverter answers the next connection with a failure. */
    public boolean refuses;
    /** How many characteristic reads the inverter has answered. */
    public final AtomicInteger reads = new AtomicInteger();

    public Inverter(Application application, String name, boolean bonded) {
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        adapter = ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        setBonded(bonded);
        shadowOf(device).setGattConnectionInterceptor(this::serve);
    }

    public static UUID uuid(String code) {
        return UUID.fromString("0000" + code.toLowerCase() + "-0000-1000-8000-00805f9b34fb");
    }

    private BluetoothGattService service(String code, String[] characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(code), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.setValue(SimulationGenerator.simulate(c));
            held.put(uuid(c), SimulationGenerator.simulate(c));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    public void setBonded(boolean bonded) {
        shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        shadowOf(device).setCreatedBond(bonded);
        shadowOf(adapter).setBondedDevices(bonded ? Collections.singleton(device) : new HashSet<BluetoothDevice>());
    }

    /** Answers every LE scan the app has running. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[0]);
        }
    }

    public boolean isScanning() {
        return !shadowOf(adapter).getLeScanCallbacks().isEmpty();
    }

    /** The value the inverter holds now, e.g. after the app wrote a setting. */
    public byte[] get(String code) {
        return held.get(uuid(code)).clone();
    }

    public void set(String code, byte[] value) {
        held.put(uuid(code), value.clone());
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    private void serve(final BluetoothGatt gatt) {
        this.gatt = gatt;
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                c.setValue(held.get(c.getUuid()).clone());
                reads.incrementAndGet();
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                held.put(c.getUuid(), c.getValue().clone());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        shadowOf(gatt).addDiscoverableService(service1810);
        shadowOf(gatt).addDiscoverableService(service1811);
        // The link is reported after connectGatt has returned, as a real device does.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (refuses) {
                app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                shadowOf(gatt).notifyConnection(ADDRESS);
            }
        });
    }

    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(ADDRESS);
    }
}
