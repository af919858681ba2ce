/*
 * Checks the low-level helpers that the screens and writes build on, calling each helper directly.
 * Byte and hex conversions run on the simulated 2A03 reply, bit splitting and blank-text checks
 * run on raw bytes, and mode letters and BLE lookups run against the Robolectric application. Log
 * output is checked against a captured System.out. The log case puts System.out and the log level
 * back in a finally block, since later tests share both.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.calmeto.watchpower.bean.Bluetooth;
import com.calmeto.watchpower.util.BleUtil;
import com.calmeto.watchpower.util.SimulationGenerator;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.WorkModeConstant;
import com.soltara.ble_t.BleSever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import misc.Log;
import misc.Net;
import standin.Inverter;

/** Job 14 and the rules the other jobs rest on: byte order, bits, modes, GATT lookups, the log. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void netReadsAndWritesLittleEndianNumbers() {
        // byte2short reads the number at offset 4 of the simulated reply, and h2l_short swaps its
        // byte order, giving 2295, which is 0x08F7.
        byte[] b = SimulationGenerator.simulate("2a03");
        assertEquals(2295, Net.h2l_short(Net.byte2short(b, 4)));
        // Two 0xFF bytes give -1, not 65535, because the swapped value stays a signed short.
        assertEquals(-1, Net.h2l_short(Net.byte2short(new byte[]{(byte) 0xFF, (byte) 0xFF}, 0)));
        // short2byte puts the high byte first, so 2295 = 0x08F7 becomes {0x08, 0xF7}.
        assertArrayEquals(new byte[]{0x08, (byte) 0xF7}, Net.short2byte((short) 2295));
        assertArrayEquals(new byte[]{0x0A, 0x1B}, Net.hex2bytes("0A1B"));
        assertEquals("0A1B", Net.byte2HexStr(new byte[]{0x0A, 0x1B}));
        assertEquals("0A 1B", Net.byte2HexStrSpace(new byte[]{0x0A, 0x1B}));
        // A characteristic with no simulated reply makes simulate return null instead of bytes.
        assertNull(SimulationGenerator.simulate("2A99"));
    }

    @Test
    public void bitsComeMostSignificantFirstAndBlankBytesHoldNoText() {
        // Bits come out most significant first: 0x21 is binary 00100001, so only indexes 2 and 7
        // are set.
        assertArrayEquals(new byte[]{0, 0, 1, 0, 0, 0, 0, 1}, Utils.getBitArray((byte) 0x21));
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0, 0, 0}, Utils.getBitArray((byte) 0x80));
        // isByteNull gives false for eight spaces and for eight zero bytes, and true for padded
        // text, so a true result means the field holds text.
        assertFalse(Utils.isByteNull("        ".getBytes()));
        assertFalse(Utils.isByteNull(new byte[8]));
        assertTrue(Utils.isByteNull("PV1     ".getBytes()));
    }

    @Test
    public void workModeLettersNameTheirModes() {
        Application app = RuntimeEnvironment.getApplication();
        // P and H share the power saving name, and a letter missing from the table, such as X
        // below, yields null.
        String[][] modes = {{"P", "Power saving mode"}, {"S", "Standby mode"}, {"L", "Line mode"},
                {"B", "Battery mode"}, {"F", "Fault mode"}, {"H", "Power saving mode"}, {"D", "Shutdown mode"},
                {"C", "Charge mode"}, {"Y", "Bypass mode"}, {"E", "ECO mode"}};
        for (String[] m : modes) {
            assertEquals(m[1], WorkModeConstant.getWorkMode(app, m[0]));
        }
        assertNull(WorkModeConstant.getWorkMode(app, "X"));
    }

    @Test
    public void bleHelpersAndAMissingCharacteristic() {
        Application app = RuntimeEnvironment.getApplication();
        Inverter inverter = new Inverter(app, "ID0001", true);
        assertTrue(BleUtil.isSupportBle(app));
        assertTrue(BleUtil.isOpenBle());
        BluetoothDevice device = BleUtil.getDevice(Inverter.ADDRESS);
        assertEquals(inverter.device, device);
        Bluetooth row = new Bluetooth("ID0001", Inverter.ADDRESS, BluetoothDevice.BOND_BONDED, 0);
        assertTrue(BleUtil.isExist(device, Collections.singletonList(row)));

        BleSever sever = new BleSever(app);
        // Before connect no services have been discovered, so this lookup returns null.
        assertNull(sever.getBluetoothGattCharacteristic(BaseActivity.SERVICE_UUID_0X1810, BaseActivity.CHARACTERISTIC_UUID_0X2A01));
        sever.setStatusCallback(new com.soltara.ble_t.callback.StatusCallback() {
        });
        sever.connect(device);
        // Idling the main looper lets the queued connection callbacks run before the lookup and
        // read that follow.
        Phone.idle();
        assertTrue(sever.read(sever.getBluetoothGattCharacteristic(BaseActivity.SERVICE_UUID_0X1810, BaseActivity.CHARACTERISTIC_UUID_0X2A01)));
        // A missing characteristic under a known service gives null, and so does a known
        // characteristic under a missing service; read refuses a null characteristic with false.
        assertNull(sever.getBluetoothGattCharacteristic(BaseActivity.SERVICE_UUID_0X1810, "00002a21-0000-1000-8000-00805f9b34fb"));
        assertNull(sever.getBluetoothGattCharacteristic("00001812-0000-1000-8000-00805f9b34fb", BaseActivity.CHARACTERISTIC_UUID_0X2A01));
        assertFalse(sever.read(null));
    }

    @Test
    public void logFiltersByLevelAndHeadsEachLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured));
        try {
            Log.setLevel("WARN");
            // The unknown name must not let info lines through: after it, info still prints
            // nothing and error prints one line.
            Log.setLevel("nonsense");
            Log.info("hidden %d", 1);
            Log.error("shown %d", 2);
        } finally {
            System.setOut(out);
            // Restoring here keeps a failing assertion from leaking captured output or the WARN
            // level into later tests.
            Log.setDebug();
        }
        String text = captured.toString().trim();
        assertEquals(1, text.split("\n").length);
        // Each line holds a millisecond timestamp, a four-letter level tag, a number, the calling
        // class, method and line in parentheses, and then the formatted message.
        assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\[ERRO\\]\\d+"
                + "\\(com.calmeto.watchpower.RulesTest logFiltersByLevelAndHeadsEachLine \\d+\\) shown 2"));
        assertEquals("DEBUG", Log.getLevel());
    }
}
