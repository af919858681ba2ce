/*
 * Drives the settings tab end to end. A Phone connects to the Inverter, a row tap yields an editor
 * Intent, and the test builds that editor itself, then picks or types a value. The resulting
 * broadcast makes the main activity write bytes that the Inverter stores. Most tests then wait
 * twice with Phone.until, first for the stored bytes and then for the re-read to reach the tab,
 * because the write and the read complete asynchronously. connected() must run first, since rows
 * open nothing before the first read.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothStatusCodes;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calmeto.watchpower.param.ParamInputMainActivity;
import com.calmeto.watchpower.param.ParamSetMainActivity;
import com.calmeto.watchpower.param.ParamSetMainActivity2;
import com.calmeto.watchpower.param.ParamUtils;
import com.calmeto.watchpower.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import bleapp.volfw.watchpower.R;

/** Jobs 6 to 10: the settings tab, its editors, the writes to the inverter and the re-read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Searches only within the settings page content3, which holds the tv_val rows read by these
     * tests.
     */
    private static String f3(Phone p, int id) {
        return ((android.widget.TextView) p.view(R.id.content3).findViewById(id)).getText().toString();
    }

    /** Taps a settings row and starts the editor that it asks for. */
    private static <T extends Activity> T open(Phone p, int row, Class<T> editor) {
        // Robolectric records a started activity instead of launching it. The test pops the
        // Intent, checks that it targets the expected editor and builds that editor with the same
        // extras.
        p.view(R.id.content3).findViewById(row).performClick();
        Intent intent = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    private static String checked(Activity editor) {
        ListView list = editor.findViewById(R.id.listView);
        int i = list.getCheckedItemPosition();
        // getCheckedItemPosition is negative when nothing is checked, and that maps to null here.
        return i < 0 ? null : String.valueOf(list.getAdapter().getItem(i));
    }

    private static void choose(Activity editor, String item) {
        ListView list = editor.findViewById(R.id.listView);
        // Clicks every row whose text equals item, then presses the set button even if none
        // matched, so a missing choice shows up as an unchanged value and not an exception.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        editor.findViewById(R.id.setting_button).performClick();
    }

    private static void type(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_input)).setText(text);
        // Pressing the button after typing runs the editor's own input check, which the
        // typed-setting test relies on.
        editor.findViewById(R.id.setting_button).performClick();
    }

    private static boolean sent(String action) {
        // Scans every broadcast the application has sent during the test, so false means the
        // action never went out at all.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTabShowsTheInverterSettingsByTheModelRules() {
        Phone p = new Phone(true).connected();
        // These values come from the Inverter's first read, formatted by the model rules, for
        // example one decimal in 54.0 V and two in 58.40 V.
        assertEquals("Enable", f3(p, R.id.tv_val1));
        assertEquals("SBU priority", f3(p, R.id.tv_val8));
        assertEquals("SLB UDC", f3(p, R.id.tv_val7));
        assertEquals("54.0 V", f3(p, R.id.tv_val15));
        assertEquals("60 Min", f3(p, R.id.tv_val24));
        assertEquals("30 Day", f3(p, R.id.tv_val25));
        assertEquals("58.40 V", f3(p, R.id.tv_val26));
        assertEquals("Online", f3(p, R.id.tv_val36));
        assertEquals("Not permitted", f3(p, R.id.tv_val30));
        // model 0x23: no AC input range, output voltage, feed-in or discharge current rows
        for (int row : new int[]{R.id.layout9, R.id.layout12, R.id.layout2, R.id.layout38, R.id.layout33}) {
            assertEquals(View.GONE, p.view(row).getVisibility());
        }
        for (int row : new int[]{R.id.layout36, R.id.layout15, R.id.layout26, R.id.layout_5, R.id.layout_6}) {
            assertEquals(View.VISIBLE, p.view(row).getVisibility());
        }
        // The layout_1 header toggles its menu: the first click hides menu_layout1 and the second
        // shows it again.
        p.view(R.id.layout_1).performClick();
        assertEquals(View.GONE, p.view(R.id.menu_layout1).getVisibility());
        p.view(R.id.layout_1).performClick();
        assertEquals(View.VISIBLE, p.view(R.id.menu_layout1).getVisibility());
    }

    @Test
    public void aListSettingIsWrittenAndReadBack() {
        Phone p = new Phone(true).connected();
        ParamSetMainActivity buzzer = open(p, R.id.layout1, ParamSetMainActivity.class);
        // The buzzer editor opens with the current value already checked.
        assertEquals("Enable", checked(buzzer));
        choose(buzzer, "Disable");
        // Byte 1 of 2A0D holds the buzzer setting. Reaching 0 proves the write arrived, and the
        // next wait proves the app read it back and redrew the tab.
        Phone.until(() -> p.inverter.get("2A0D")[1] == 0, 10000);
        Phone.until(() -> "Disable".equals(f3(p, R.id.tv_val1)), 10000);
        assertEquals("Setting sent", ShadowToast.getTextOfLatestToast());

        ParamSetMainActivity output = open(p, R.id.layout8, ParamSetMainActivity.class);
        assertEquals("SBU priority", checked(output));
        choose(output, "USB priority");
        Phone.until(() -> "USB priority".equals(f3(p, R.id.tv_val8)), 10000);
        // USB priority is stored as 0 in byte 17 of 2A0C.
        assertEquals(0, p.inverter.get("2A0C")[17]);
    }

    @Test
    public void aTypedSettingIsCheckedWrittenAndReadBack() {
        Phone p = new Phone(true).connected();
        ParamInputMainActivity time = open(p, R.id.layout24, ParamInputMainActivity.class);
        assertEquals("60", ((EditText) time.findViewById(R.id.et_input)).getText().toString());
        // The empty string, the out-of-range 1000 and the non-numeric abc each get the same set
        // false toast and send no broadcast.
        for (String bad : new String[]{"", "1000", "abc"}) {
            type(time, bad);
            assertEquals("set false", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(sent(Constant.battery_equalization_time_set_action));
        type(time, "90");
        Phone.until(() -> "90 Min".equals(f3(p, R.id.tv_val24)), 10000);
        // 90 minutes is stored little-endian in bytes 6 and 7 of 2A0D: 90 = 0x005A becomes {90,
        // 0}.
        assertArrayEquals(new byte[]{90, 0}, Arrays.copyOfRange(p.inverter.get("2A0D"), 6, 8));

        ParamInputMainActivity voltage = open(p, R.id.layout26, ParamInputMainActivity.class);
        // A comma is accepted as the decimal mark, and the tab shows the stored value with two
        // decimals.
        type(voltage, "58,5");
        Phone.until(() -> "58.50 V".equals(f3(p, R.id.tv_val26)), 10000);
    }

    @Test
    public void aRefusedWriteIsTriedThreeTimesThenReportedFailed() {
        Phone p = new Phone(true).connected();
        // From here on, every GATT write on the Inverter's connection fails with ERROR_UNKNOWN.
        shadowOf(p.inverter.gatt()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        // Sending the buzzer action straight to the activity skips the editor and drives only the
        // write path.
        p.activity.sendBroadcast(new Intent(Constant.buzzer_set_action).putExtra("temp", "Disable"));
        // The retry toast must show within 3 seconds and the final failure toast after that. Then
        // change_set_action is never broadcast, and byte 1 of 2A0D keeps its earlier 1.
        Phone.until(() -> "Setting failed, sending again".equals(ShadowToast.getTextOfLatestToast()), 3000);
        Phone.until(() -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(sent(Constant.change_set_action));
        assertEquals(1, p.inverter.get("2A0D")[1]);
    }

    @Test
    public void factoryResetAfterItsConfirmAndEqualizeNowAreWritten() {
        Phone p = new Phone(true).connected();
        ParamSetMainActivity2 reset = open(p, R.id.layout23, ParamSetMainActivity2.class);
        // The first press only opens a confirm dialog, so nothing is broadcast until its positive
        // button is clicked.
        reset.findViewById(R.id.setting_button).performClick();
        assertFalse(sent(Constant.parameter_todefault_set_action));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Byte 5 of 2A0D becomes 1 once the reset is written.
        Phone.until(() -> p.inverter.get("2A0D")[5] == 1, 10000);

        ParamSetMainActivity2 equalize = open(p, R.id.layout28, ParamSetMainActivity2.class);
        // Equalize-now needs no confirmation: its Activate button writes 1 into byte 14 of 2A0D
        // directly.
        assertEquals("Activate", ((android.widget.Button) equalize.findViewById(R.id.setting_button)).getText().toString());
        equalize.findViewById(R.id.setting_button).performClick();
        Phone.until(() -> p.inverter.get("2A0D")[14] == 1, 10000);
    }

    @Test
    public void theRecordingIntervalIsStoredWithoutABroadcast() {
        // No connection is made, because the recording interval lives in the app's preferences and
        // not in the inverter.
        Phone p = new Phone(true);
        // The setting button is visible only on the data log tab, so radio4 is chosen first.
        p.view(R.id.radio4).performClick();
        p.view(R.id.btn_setting).performClick();
        Intent intent = shadowOf(p.activity).getNextStartedActivity();
        // An id of -1 marks the interval editor, which offers 20 choices with 60 s checked.
        assertEquals(-1, intent.getIntExtra("id", 0));
        ParamSetMainActivity interval = Robolectric.buildActivity(ParamSetMainActivity.class, intent).setup().get();
        ListView list = interval.findViewById(R.id.listView);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("60 s", checked(interval));
        // The broadcast count before choosing must match the count afterward. Picking 120 s stores
        // 120 under RecordingTime and toasts set true without broadcasting.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        choose(interval, "120 s");
        assertEquals(120, interval.userPreferences.getInt(BaseActivity.RecordingTime, 0));
        assertEquals("set true", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void noRowOpensBeforeItsValueAndNothingCheckedSendsNothing() {
        Phone p = new Phone(true);
        p.view(R.id.layout1).performClick();
        // Before the first read the row has no value, so tapping it starts no editor.
        assertNull(shadowOf(p.activity).getNextStartedActivity());

        // The byte 5 matches none of the buzzer choices, so nothing is checked and pressing set
        // sends no buzzer action.
        Intent intent = new Intent(p.activity, ParamSetMainActivity.class).putExtra("id", 1).putExtra("temp", (byte) 5);
        ParamSetMainActivity editor = Robolectric.buildActivity(ParamSetMainActivity.class, intent).setup().get();
        assertNull(checked(editor));
        editor.findViewById(R.id.setting_button).performClick();
        assertFalse(sent(Constant.buzzer_set_action));
    }

    @Test
    public void homeEncodesEachActionIntoTheSettingBytes() {
        Phone p = new Phone(true).connected();
        // Each case gives the action, its temp extra, the characteristic, the byte offset and the
        // expected bytes. Numbers are stored little-endian: 55.5 V becomes 555 = 0x022B = {0x2B,
        // 0x02}, 57.6 V becomes 5760 = 0x1680 = {0x80, 0x16}, 50 Hz becomes 500 = 0x01F4, FULL
        // becomes 0 and Auto becomes 0xFFFF.
        Object[][] cases = {
                {Constant.charging_float_set_action, "55.5", "2A0C", 6, new byte[]{0x2B, 0x02}},
                {Constant.battery_redischarge_set_action, "FULL", "2A0C", 14, new byte[]{0, 0}},
                {Constant.bulk_charging_time_set_action, "Auto", "2A0D", 16, new byte[]{(byte) 0xFF, (byte) 0xFF}},
                {Constant.battery_equalization_voltage_set_action, "57.6", "2A0D", 10, new byte[]{(byte) 0x80, 0x16}},
                {Constant.outputfrequency_set_action, "50", "2A0C", 2, new byte[]{(byte) 0xF4, 0x01}},
                {Constant.backlight_set_action, "Disable", "2A0D", 0, new byte[]{(byte) 0x82}},
                {Constant.lcd_display_escape_set_action, "Enable", "2A0D", 0, new byte[]{(byte) 0xA2}},
                {Constant.overload_bypass_function_action, "Enable", "2A0D", 0, new byte[]{(byte) 0xA2, 0x05}},
                {Constant.operation_logic, "2", "2A0E", 0, new byte[]{2}},
                {Constant.max_discharging_current, "200", "2A0E", 1, new byte[]{(byte) 200}},
        };
        // Backlight, LCD escape and overload bypass all land in byte 0 of 2A0D, so each of these
        // cases checks the whole byte after the earlier writes. Operation logic and maximum
        // discharge current go to bytes 0 and 1 of 2A0E.
        for (Object[] c : cases) {
            p.activity.sendBroadcast(new Intent((String) c[0]).putExtra("temp", (String) c[1]));
            byte[] want = (byte[]) c[4];
            int at = (Integer) c[3];
            // Waits until the bytes at the offset match. Phone.run then gives the app another
            // second, so this write's re-read settles before the next action is sent.
            Phone.until(() -> Arrays.equals(want, Arrays.copyOfRange(p.inverter.get((String) c[2]), at, at + want.length)), 10000);
            Phone.run(1000);
        }
        // The tab shows the re-read values, so 55.5 V has replaced the 54.0 V seen after
        // connecting.
        assertEquals("Auto", f3(p, R.id.tv_val34));
        assertEquals("FULL", f3(p, R.id.tv_val19));
        assertEquals("55.5 V", f3(p, R.id.tv_val15));
    }

    @Test
    public void modelRulesAndVoltageLists() {
        // Each rule takes this firmware string, a flag and a model code. Some also take a final
        // number that decides the case, such as 5000 against 3000 for the 0x28 cutoff row.
        String fw = "00009.23";
        assertFalse(ParamUtils.isAcInputRangeEnable(fw, 0, ParamUtils.MODEL_0X23));
        assertTrue(ParamUtils.isAcInputRangeEnable(fw, 0, ParamUtils.MODEL_0X27));
        // A model code the rules do not know, 0x99, gets no AC input range.
        assertFalse(ParamUtils.isAcInputRangeEnable(fw, 0, 0x99));
        // an old firmware with bit 0 counts as model 0x27
        assertTrue(ParamUtils.isAcInputRangeEnable("00000.22", 0, ParamUtils.MODEL_0X23));
        // With the flag set to 1, the same old firmware gets no AC input range.
        assertFalse(ParamUtils.isAcInputRangeEnable("00000.22", 1, ParamUtils.MODEL_0X23));
        assertFalse(ParamUtils.isBatteryCutoffVoltageEnable(fw, 0, ParamUtils.MODEL_0X28, 5000));
        assertTrue(ParamUtils.isBatteryCutoffVoltageEnable(fw, 0, ParamUtils.MODEL_0X28, 3000));
        assertTrue(ParamUtils.isMaxDischargingCurrentEnable(fw, 0, ParamUtils.MODEL_0X31));
        assertFalse(ParamUtils.isCVChargingTimeEnable(fw, 0, ParamUtils.MODEL_0X37, 5000));
        assertArrayEquals(ParamUtils.CHARGER_SOURCE_OTHER, ParamUtils.getChargerSource(fw, 0, ParamUtils.MODEL_0X24));
        assertArrayEquals(ParamUtils.CHARGER_SOURCE_SETTING, ParamUtils.getChargerSourceSetting(fw, 0, ParamUtils.MODEL_0X27));
        assertEquals(3, ParamUtils.getOverloadBypass(fw, 0, ParamUtils.MODEL_0X35).length);

        // extractDisplayStr keeps only the labels: for model 0x27 at 5000, back-to-grid runs from
        // 44.0 V to 51.0 V in 1 V steps, eight entries.
        List<String> grid = ParamUtils.extractDisplayStr(ParamUtils.getBackToGridVoltage(fw, 0, ParamUtils.MODEL_0X27, 5000, " V"));
        assertEquals(Arrays.asList("44.0 V", "45.0 V", "46.0 V", "47.0 V", "48.0 V", "49.0 V", "50.0 V", "51.0 V"), grid);
        // The back-to-discharge list for 0x23 at 3000 opens with FULL and ends at 32.0 V, while
        // 0x23 at 4000 has no back-to-grid list.
        List<ParamUtils.IntKV> discharge = ParamUtils.getBackToDischargeVoltage(fw, 0, ParamUtils.MODEL_0X23, 3000, " V");
        assertEquals("FULL", discharge.get(0).displayStr);
        assertEquals("32.0 V", discharge.get(discharge.size() - 1).displayStr);
        assertTrue(ParamUtils.getBackToGridVoltage(fw, 0, ParamUtils.MODEL_0X23, 4000, " V").isEmpty());
        // extractSrc keeps the stored values: 0, then 30 to 120 in steps of 10.
        assertEquals(Arrays.asList(0, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120),
                ParamUtils.extractSrc(ParamUtils.getMaxDischargingCurrent(5000, " A")));
        // Operation logic 2 maps to the ECO message resource, and 3 maps to none.
        assertEquals(R.string.message_operationLogic_Eco, (int) ParamUtils.parseOperationLogic(2));
        assertNull(ParamUtils.parseOperationLogic(3));
    }
}
