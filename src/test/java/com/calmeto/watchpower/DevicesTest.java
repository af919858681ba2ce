/*
 * Covers the device screen: scanning fills the unmatched or matched list by bond state, tapping a
 * row connects and its state text follows the link, a system bond broadcast moves the device and
 * starts reading, and Back unbonds and finishes. Each test advances the main looper by hand, and
 * runOneTask is used to catch the state before a connection completes.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bleapp.volfw.watchpower.R;
import misc.Net;

/** Jobs 2, 3 and 13: find the inverter, connect to it, leave. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private static int rows(Phone p, int list) {
        return ((ListView) p.view(list)).getAdapter().getCount();
    }

    /**
     * State text of the first row, built fresh from the adapter rather than taken from an
     * on-screen child.
     */
    private static String state(Phone p, int list) {
        ListView l = p.view(list);
        return ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.state)).getText().toString();
    }

    @Test
    public void scanListsEachInverterOnceInItsListAndTheScanImageScansAgain() {
        Phone p = new Phone(false);
        p.inverter.advertise();
        // Advertising twice still gives one row, so repeats of the same device are not listed
        // again.
        p.inverter.advertise();
        Phone.idle();
        assertEquals(1, rows(p, R.id.listview_unmatched));
        assertEquals(0, rows(p, R.id.listview_matches));
        assertEquals("Not connected", state(p, R.id.listview_unmatched));
        // Connecting here gives the rescan a live link to close.
        p.tap(R.id.listview_unmatched);

        // Scan closes the current link, clears the list and stops scanning; the new scan starts
        // only after 500 ms.
        p.view(R.id.iv_scan).performClick();
        assertTrue(shadowOf(p.inverter.gatt()).isClosed());
        assertEquals(0, rows(p, R.id.listview_unmatched));
        assertFalse(p.inverter.isScanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(p.inverter.isScanning());

        // Once bonded, the same device is listed among the matches and not in both lists.
        p.inverter.setBonded(true);
        p.inverter.advertise();
        Phone.idle();
        assertEquals(1, rows(p, R.id.listview_matches));
        assertEquals(0, rows(p, R.id.listview_unmatched));
    }

    @Test
    public void tapConnectsShowingConnectingThenConnected() {
        Phone p = new Phone(false);
        p.inverter.advertise();
        Phone.idle();
        ListView list = p.view(R.id.listview_unmatched);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Runs a single task so the state is checked before the connection completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Connecting…", state(p, R.id.listview_unmatched));
        Phone.idle();
        assertEquals("Connected", state(p, R.id.listview_unmatched));
        assertEquals("Connected successfully", ShadowToast.getTextOfLatestToast());

        p.inverter.dropLink();
        Phone.idle();
        assertEquals("Not connected", state(p, R.id.listview_unmatched));
    }

    @Test
    public void failedLinkShowsNotConnectedWithAToast() {
        Phone p = new Phone(false);
        // With refuses set the test expects the link to fail.
        p.inverter.refuses = true;
        p.inverter.advertise();
        Phone.idle();
        p.tap(R.id.listview_unmatched);
        assertEquals("Not connected", state(p, R.id.listview_unmatched));
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAgainDropsTheFirstLink() {
        Phone p = new Phone(false);
        p.inverter.advertise();
        Phone.idle();
        p.tap(R.id.listview_unmatched);
        android.bluetooth.BluetoothGatt first = p.inverter.gatt();
        // A second tap must close the first GATT and open a new one rather than reuse it.
        p.tap(R.id.listview_unmatched);
        assertTrue(shadowOf(first).isClosed());
        assertNotSame(first, p.inverter.gatt());
    }

    @Test
    public void bondFromTheSystemMovesTheInverterAndStartsReading() {
        Phone p = new Phone(false);
        p.inverter.advertise();
        Phone.idle();
        p.tap(R.id.listview_unmatched);
        Phone.run(100);
        // The new 0x2A03 data is set before bonding, so the expected 230.0 V can only come from a
        // read made after the bond.
        p.inverter.set("2A03", Net.hex2bytes("00000000FC0857021600000000006E0164140000"));
        p.inverter.setBonded(true);
        Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, p.inverter.device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        p.activity.sendBroadcast(bonded);
        Phone.idle();
        assertEquals(1, rows(p, R.id.listview_matches));
        assertEquals(0, rows(p, R.id.listview_unmatched));
        Phone.until(() -> "230.0 V".equals(p.text(R.id.tv_val9)), 10000);
    }

    @Test
    public void backUnbondsTheInverterAndFinishesAndClosingDropsTheLink() {
        Phone p = new Phone(true).connected();
        // Back is sent straight to onKeyDown, with no key dispatch through a window.
        p.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(BluetoothDevice.BOND_NONE, p.inverter.device.getBondState());
        assertTrue(p.activity.isFinishing());
        // Tearing the activity down must also close the GATT.
        p.controller.pause().stop().destroy();
        assertTrue(shadowOf(p.inverter.gatt()).isClosed());
    }
}
