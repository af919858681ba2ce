package com.calmeto.watchpower;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bleapp.volfw.watchpower.R;
import standin.Inverter;

/** The app as a user runs it under Robolectric, with the inverter stand-in nearby. */
class Phone {
    final Inverter inverter;
    final ActivityController<HomeMainActivity> controller;
    final HomeMainActivity activity;

    Phone(boolean bonded) {
        inverter = new Inverter(RuntimeEnvironment.getApplication(), "ID0001", bonded);
        controller = Robolectric.buildActivity(HomeMainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock and its reading threads run for about the given time, idling as it goes. */
    static void run(long millis) {
        for (long i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    /** Lets the app run, its clock in step with the wall clock, until the condition holds. */
    static void until(BooleanSupplier condition, long millis) {
        for (long i = 0; !condition.getAsBoolean(); i++) {
            if (i > millis / 20) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
        idle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps row 0 of a device list, as a user taps the inverter. */
    void tap(int listId) {
        ListView list = view(listId);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

    /** Finds the inverter, taps it and waits until the whole first read has reached the tabs. */
    Phone connected() {
        inverter.advertise();
        idle();
        tap(inverter.device.getBondState() == android.bluetooth.BluetoothDevice.BOND_BONDED
                ? R.id.listview_matches : R.id.listview_unmatched);
        idle();
        until(() -> view(R.id.rl_layout12).getVisibility() == View.GONE, 20000);
        return this;
    }
}
