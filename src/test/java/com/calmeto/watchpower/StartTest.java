/*
 * Starts HomeMainActivity under Robolectric and checks what happens at start-up: the four tabs,
 * the ten-second scan, a refused location permission and a Bluetooth adapter that is off. Each
 * test creates the Inverter before the activity, either directly or through Phone, and reads the
 * scan state from it. The scan test needs both a wall-clock sleep and a looper advance, because
 * the main looper stays paused until the test idles it.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bleapp.volfw.watchpower.R;
import standin.Inverter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void opensFourTabsAndScansForTenSeconds() {
        // Phone(false) leaves the inverter unbonded and does not connect, so the app is still
        // scanning.
        Phone p = new Phone(false);
        assertTrue(RuntimeEnvironment.getApplication() instanceof IApplication);
        int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
        int[] pages = {R.id.content1, R.id.content2, R.id.content3, R.id.content4};
        String[] titles = {"Devices", "Monitoring", "Settings", "Data log"};
        for (int i = 0; i < 4; i++) {
            // Each tab shows only its own page and title. The version line appears only on Devices
            // and the setting button only on Data log.
            p.view(radios[i]).performClick();
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, p.view(pages[j]).getVisibility() == View.VISIBLE);
            }
            assertEquals(titles[i], p.text(R.id.tv_title));
            assertEquals(i == 0, p.view(R.id.tv_version).getVisibility() == View.VISIBLE);
            assertEquals(i == 3, p.view(R.id.btn_setting).getVisibility() == View.VISIBLE);
        }
        assertEquals("V 1.0.0", p.text(R.id.tv_version));

        assertTrue(p.inverter.isScanning());
        assertEquals(View.VISIBLE, p.view(R.id.linearLayout1).getVisibility());
        // The app times the scan by the wall clock, which Robolectric leaves running.
        Phone.sleep(10050);
        // The sleep moves the wall clock past 10 s, and idleFor then runs the looper tasks due in
        // that span. After that the scan has stopped and the progress row is invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(p.inverter.isScanning());
        assertEquals(View.INVISIBLE, p.view(R.id.linearLayout1).getVisibility());
    }

    @Test
    public void locationDeniedToastsAndFinishesAfterFourSeconds() {
        new Inverter(RuntimeEnvironment.getApplication(), "ID0001", false);
        // With coarse location denied, the activity requests it as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeMainActivity a = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered by hand with request code 1, since the test supplies the user's
        // answer itself.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("location permission"));
        // Finishing waits about four seconds: nothing has happened at 3900 ms, and the activity is
        // finishing by 4100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bluetoothOffAsksToEnableThenScans() {
        Inverter inverter = new Inverter(RuntimeEnvironment.getApplication(), "ID0001", false);
        // With the adapter off before the activity starts, the activity asks for
        // ACTION_REQUEST_ENABLE instead of scanning.
        BluetoothAdapter.getDefaultAdapter().disable();
        HomeMainActivity a = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertFalse(inverter.isScanning());
        // The adapter is switched on before RESULT_OK arrives, as after a user agrees, and only
        // then does scanning begin.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(inverter.isScanning());
    }
}
