/*
 * Checks that characteristic readings reach the monitoring tab: field texts, which rows are
 * visible, the centre animation, and that reads repeat. Values changed on the device during a test
 * appear only after the app reads again, so tests advance app time with Phone.run or wait in real
 * time with Phone.until. Field ids are looked up by name, so the expected table pairs id names
 * with texts.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import bleapp.volfw.watchpower.R;
import misc.Net;
import standin.Inverter;

/** Jobs 4 and 5: the readings reach the monitoring tab, and are read again. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    @Test
    public void readingsReachTheMonitoringTab() {
        Phone p = new Phone(true).connected();
        View tab = p.view(R.id.content2);
        // Pairs of view id name and expected text; the name is also the assertion message, so a
        // failure says which field differs.
        String[][] expected = {
                {"tv_val9", "229.5 V"}, {"tv_val10", "59.9 Hz"}, {"tv_val5", "52.20 V"}, {"tv_val6", "100 %"},
                {"tv_val7", "----"}, {"tv_mode", "Battery mode"}, {"tv_val31", "230.0 V"}, {"tv_val37", "5000 VA"},
                {"tv_val21", "Off Grid"}, {"tv_val23", "00071.85"}, {"tv_val25", "00000.00"}};
        for (String[] e : expected) {
            int id = p.activity.getResources().getIdentifier(e[0], "id", p.activity.getPackageName());
            assertEquals(e[0], e[1], ((TextView) tab.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, p.view(R.id.rl_layout1).getVisibility());
        // Rows for readings not shown in this state are hidden.
        for (int row : new int[]{R.id.rl_layout3, R.id.rl_layout5, R.id.rl_layout7, R.id.rl_layout10, R.id.rl_layout13}) {
            assertEquals(View.GONE, p.view(row).getVisibility());
        }
        // The centre image's animation is running once connected.
        assertTrue(((AnimationDrawable) ((ImageView) p.view(R.id.iv_centre)).getBackground()).isRunning());
    }

    @Test
    public void readingsAreReadAgainEverySixSeconds() {
        Phone p = new Phone(true).connected();
        // line mode, status bits 101, and a load power row (byte 13 = 1)
        p.inverter.set("2A04", Net.hex2bytes("640022000000A00021000000" + "4C01F401" + "00000000"));
        // rated input current 23.0 A, rated output current 21.7 A
        p.inverter.set("2A05", Net.hex2bytes("FC08E600FC085802D90088138813E00101000000"));
        // Six seconds of app time reaches the next read pass, which picks up both new values.
        Phone.run(6000);
        Phone.until(() -> "Line mode".equals(p.text(R.id.tv_mode)), 10000);
        assertEquals("500 Watt", p.text(R.id.tv_layout13_val1));
        assertEquals(View.VISIBLE, p.view(R.id.rl_layout13).getVisibility());
        Phone.until(() -> "23.0 A".equals(p.text(R.id.tv_val32)), 10000);
        assertEquals("21.7 A", p.text(R.id.tv_val36));
    }

    @Test
    public void aBatteryPacketBeforeAnyGridPacketIsShown() {
        // No connection here: the packet goes to onUpdate directly.
        Phone p = new Phone(true);
        // battery mode, status bits 110, discharging 5 A; no 0x2A03 packet has come yet
        p.activity.onUpdate(p.inverter.device, Net.hex2bytes("640022000500060000000000" + "42000000" + "00000000"),
                Inverter.uuid("2A04"));
        Phone.idle();
        assertEquals("Battery mode", p.text(R.id.tv_mode));
        // The animation is checked by the resource it was created from.
        assertEquals(R.anim.battery110b_frame, shadowOf(p.view(R.id.iv_centre).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aLinkDroppedWhileReadingEndsItsLoopSoTheNextLinkReadsOnce() {
        Phone p = new Phone(true).connected();
        // Lets the first read pass finish before the link is broken.
        waitForReadsToStop(p);
        // the next pass starts reading, and the link drops meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        p.view(R.id.iv_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        p.inverter.advertise();
        Phone.idle();
        p.tap(R.id.listview_matches);
        waitForReadsToStop(p);
        // The counter restarts so only reads on the new link are counted.
        p.inverter.reads.set(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitForReadsToStop(p);
        // One pass in the 7 s gives 17 reads; a loop left from the dropped link would add more.
        assertEquals(17, p.inverter.reads.get());
    }

    /** Waits in real time, the app's clock standing still, until the inverter has answered no read for a second. */
    private static void waitForReadsToStop(Phone p) {
        // Stops when a one-second sleep sees no new read.
        for (int last = -1; last != p.inverter.reads.get(); ) {
            last = p.inverter.reads.get();
            Phone.sleep(1000);
        }
    }

    @Test
    public void theTabStripReachesEachPage() {
        Phone p = new Phone(true);
        ScrollIndicatorView strip = p.view(R.id.moretab_indicator);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        ViewPager pager = p.view(R.id.viewFlipper);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Rated info", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Clicks from last to first, so every click moves the pager to a new page.
        for (int i : new int[]{2, 1, 0}) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(p.activity.getResources().getColor(R.color.tabselectcolor),
                    ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
        }
        // All three pages are attached as children of the pager.
        assertEquals(3, pager.getChildCount());
    }
}
