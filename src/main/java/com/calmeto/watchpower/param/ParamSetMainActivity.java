/*
 * Shows a single-choice list for one device setting, picked by the integer extra "id". It checks
 * the row matching the current value passed in extra "temp", and when the setting button is
 * pressed it broadcasts the chosen row. init builds the rows in one of several ways, depending on
 * id and on the model, board-version and power extras: from ParamUtils tables, string resources,
 * byte arrays in the intent, or generated number ranges. It also fills fields that getItemSelected
 * later indexes by the checked position, so the two methods must build matching lists and the
 * click handler relies on init having run first. Id -1 stores a recording time in userPreferences
 * instead of broadcasting.
 */
package com.calmeto.watchpower.param;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.BaseActivity;
import com.calmeto.watchpower.fragment.Fragment3;
import com.calmeto.watchpower.util.Constant;
import com.calmeto.watchpower.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Per-screen state is kept in fields because the click handler reads back the rows that init
 * built.
 */
public class ParamSetMainActivity extends BaseActivity {


    private Button setting_button;
    private ListView listView;
    /**
     * Selects both the list built in init and the broadcast action in setlisteners; the default 0
     * matches no branch, so the list stays empty and a click sends nothing.
     */
    private int id = 0;
    /**
     * Read from extra "model"; only id 12 uses it, where 0 chooses the HV table.
     */
    private byte model;
    /**
     * Defaults to -1 when the extra is absent; it is passed with bleBoardVersion and
     * modelIdentification to the ParamUtils lookups for ids 7, 18, 19 and 30.
     */
    private int bit6;
    private int modelIdentification;
    /**
     * Used only by the ParamUtils lookups for ids 18, 19 and 38.
     */
    private int apparentPower;
    private String bleBoardVersion;
    /**
     * Rows for ids 13 and 14, decoded from the "b1" and "b2" byte arrays and read back by checked
     * position.
     */
    private List<String> array_charge = new ArrayList<>();
    /**
     * Row labels for the on/off ids and for id 30. It starts empty and is filled only by those
     * branches of init, because getItemSelected indexes it.
     */
    private String[] temp = {};
    private ImageButton ib_back;

    /**
     * Set only in the fallback branch of ids 18 and 19, when ParamUtils returns no items;
     * getItemSelected reads it only in that same fallback.
     */
    private String b_voltage = "";
    private List<String> array_bulk = new ArrayList<>();

    /**
     * Labels for id -1, from "30 s" to "600 s" in 30-second steps.
     */
    private List<String> record_time = new ArrayList<>();

    /**
     * Display strings and source values built from the same item list, so index i in one matches
     * index i in the other.
     */
    private List<String> maxDischargeCurrent = new ArrayList<>();
    private List<Integer> maxDischargeCurrentVals = new ArrayList<>();

    @Override
    public void setContentView() {
        // Every id shares this one layout; only the list contents differ.
        setContentView(R.layout.outputvoltage_layout);
    }

    @Override
    public void init() {

        ib_back = findViewById(R.id.ib_back);
        setting_button = findViewById(R.id.setting_button);
        listView = findViewById(R.id.listView);
        model = getIntent().getByteExtra("model", (byte) 0);
        id = getIntent().getIntExtra("id", 0);
        modelIdentification = getIntent().getIntExtra(Fragment3.EXTRA_MODEL_IDENTIFICATION, 0);
        apparentPower = getIntent().getIntExtra(Fragment3.EXTRA_APPARENT_POWER, 0);
        bleBoardVersion = getIntent().getStringExtra(Fragment3.EXTRA_BLE_VERSION);
        bit6 = getIntent().getIntExtra(Fragment3.EXTRA_BIT, -1);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        // The extras decide between two voltage tables, and getItemSelected repeats the same test
        // to index the same table.
        if (id == 12) {
            if (model == 0 || modelIdentification != ParamUtils.MODEL_0X38) {
                listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.HV));
                for (int i = 0; i < ParamUtils.HV.length; i++) {
                    // The int extra is compared as text, so an extra of 230 checks only a row
                    // whose text is exactly "230".
                    if (ParamUtils.HV[i].equals(String.valueOf(getIntent().getIntExtra("temp", 0)))) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            } else {
                listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, android.R.layout.simple_list_item_single_choice, ParamUtils.LV));
                for (int i = 0; i < ParamUtils.LV.length; i++) {
                    if (ParamUtils.LV[i].equals(String.valueOf(getIntent().getIntExtra("temp", 0)))) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }
        } else if (id == 11) {
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.FRE));
            for (int i = 0; i < ParamUtils.FRE.length; i++) {
                if (ParamUtils.FRE[i].equals(String.valueOf(getIntent().getIntExtra("temp", 0)))) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        } else if (id == 10) {
            // The anonymous adapter gives row 5 different behaviour from the other rows.
            listView.setAdapter(new ArrayAdapter<String>(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.BATTERY_TYPE) {

                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    final View convert = super.getView(position, convertView, parent);
                    final TextView text = (TextView) convert;
                    // Row 5 loses its check mark and becomes clickable. A clickable child consumes
                    // its own touches, so the ListView never selects that row. The other rows are
                    // non-clickable so that list clicks reach the ListView.
                    if (position == 5) {
                        if (text instanceof CheckedTextView) {
                            ((CheckedTextView) text).setCheckMarkDrawable(null);
                        }
                        text.setClickable(true);
                        text.setLongClickable(true);
                    } else {
                        if (text instanceof CheckedTextView) {
                            ((CheckedTextView) text).setCheckMarkDrawable(R.drawable.checkbox2);
                        }
                        text.setClickable(false);
                        text.setLongClickable(false);
                    }
                    return convert;
                }
            });

            // Values 0–3 map to rows 0–3 and value 5 maps to row 4. Any other value, such as 4,
            // only unchecks row 5, so nothing ends up checked.
            if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                listView.setItemChecked(0, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                listView.setItemChecked(1, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 2) {
                listView.setItemChecked(2, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 3) {
                listView.setItemChecked(3, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 5) {
                listView.setItemChecked(4, true);
            } else {
                listView.setItemChecked(5, false);
            }

        } else if (id == 9) {
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.INPUT_VOLTAGE_RANGE));
            // Only values 0 and 1 have rows; any other value leaves the list unchecked.
            if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                listView.setItemChecked(0, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                listView.setItemChecked(1, true);
            }
        } else if (id == 8) {
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.OUTPUT_SOURCE));
            if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                listView.setItemChecked(0, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                listView.setItemChecked(1, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 2) {
                listView.setItemChecked(2, true);
            }
        } else if (id == 7) {
            // The table can have four or three rows, and its length decides how stored values map
            // to rows.
            String[] chargerSourceSettings = ParamUtils.getChargerSourceSetting(bleBoardVersion,bit6,modelIdentification);
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, chargerSourceSettings));
            // With four rows, values 0–3 map straight to rows 0–3.
            if (chargerSourceSettings.length == 4) {
                if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                    listView.setItemChecked(0, true);
                } else if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                    listView.setItemChecked(1, true);
                } else if (getIntent().getByteExtra("temp", (byte) 0) == 2) {
                    listView.setItemChecked(2, true);
                } else if (getIntent().getByteExtra("temp", (byte) 0) == 3) {
                    listView.setItemChecked(3, true);
                }
            } else {
                // With three rows, values 1–3 map to rows 0–2, shifted down by one. Value 0 has no
                // row, so nothing is checked. getItemSelected returns the row label, not this
                // number.
                if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                } else if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                    listView.setItemChecked(0, true);
                } else if (getIntent().getByteExtra("temp", (byte) 0) == 2) {
                    listView.setItemChecked(1, true);
                } else if (getIntent().getByteExtra("temp", (byte) 0) == 3) {
                    listView.setItemChecked(2, true);
                }
            }
        } else if (id == 1 || id == 2 || id == 3 || id == 4 || id == 5 || id == 6 || id == 21 || id == 22 || id == 29 || id == 31 || id == 32) {
            temp = new String[]{getResources().getString(ParamUtils.ONOFF[0]), getResources().getString(ParamUtils.ONOFF[1])};
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, temp));
            // The mapping is inverted: value 1 checks row 0 and value 0 checks row 1.
            if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                listView.setItemChecked(0, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                listView.setItemChecked(1, true);
            }
        }
        // Bypass
        else if (id == 30){
            // The lookup returns string resource ids; their resolved text fills the temp field so
            // that getItemSelected can return the label for id 30 as well.
            int[] bypassFunction = ParamUtils.getOverloadBypass(bleBoardVersion, bit6, modelIdentification);
            temp = new String[bypassFunction.length];
            for (int i = 0; i< bypassFunction.length; i++) temp[i] = getResources().getString(bypassFunction[i]);
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, temp));
            // This local byte shadows the temp field, which already holds the row labels.
            byte temp = getIntent().getByteExtra("temp", (byte) 0);
            byte bypassPermit = getIntent().getByteExtra("bypass_permit", (byte) 0);
            // In the three-row case, a "bypass_permit" value of 0 checks row 2 and returns at once,
            // whatever "temp" holds.
            if (bypassFunction.length == ParamUtils.ONOFF_NOPERMIT.length){
                if(bypassPermit == 0){
                    listView.setItemChecked(2, true);
                    return;
                }
                // When bypass is permitted, the same inverted mapping as the on/off ids applies: 0
                // checks row 1 and 1 checks row 0.
                if(temp == 0){
                    listView.setItemChecked(1, true);
                }else if(temp == 1){
                    listView.setItemChecked(0, true);
                }
            } else if(bypassFunction.length == ParamUtils.ONOFF.length) {
                if(temp == 1){
                    listView.setItemChecked(0, true);
                }else if(temp == 0){
                    listView.setItemChecked(1, true);
                }
            }
        }

        else if (id == 13) {
            // Both byte-array extras must be present. Each array is read up to its first zero
            // byte, and the values from both arrays are joined into one list.
            byte[] charging_data1 = getIntent().getByteArrayExtra("b1");
            byte[] charging_data2 = getIntent().getByteArrayExtra("b2");
            for (int i = 0; i < charging_data1.length; i++) {
                if (charging_data1[i] == 0) {
                    break;
                }
                // The mask reads the byte as unsigned, so byte -56 becomes "200" rather than
                // "-56".
                array_charge.add(String.format(Locale.US, "%d", charging_data1[i] & 0xff));
            }
            for (int i = 0; i < charging_data2.length; i++) {
                if (charging_data2[i] == 0) {
                    break;
                }
                array_charge.add(String.format(Locale.US, "%d", charging_data2[i] & 0xff));
            }
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, array_charge));
            for (int i = 0; i < array_charge.size(); i++) {
                // The current value arrives as a string and must equal a row's decimal text
                // exactly, for example "30".
                if (array_charge.get(i).equals(String.valueOf(getIntent().getStringExtra("temp")))) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        } else if (id == 14) {
            // Same decoding as id 13, from the same "b1" and "b2" extras; only the broadcast
            // action differs.
            byte[] ac_charging_data1 = getIntent().getByteArrayExtra("b1");
            byte[] ac_charging_data2 = getIntent().getByteArrayExtra("b2");
            for (int i = 0; i < ac_charging_data1.length; i++) {
                if (ac_charging_data1[i] == 0) {
                    break;
                }
                array_charge.add(String.format(Locale.US, "%d", ac_charging_data1[i] & 0xff));
            }
            for (int i = 0; i < ac_charging_data2.length; i++) {
                if (ac_charging_data2[i] == 0) {
                    break;
                }
                array_charge.add(String.format(Locale.US, "%d", ac_charging_data2[i] & 0xff));
            }


            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, array_charge));
            for (int i = 0; i < array_charge.size(); i++) {
                if (array_charge.get(i).equals(String.valueOf(getIntent().getStringExtra("temp")))) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }

        else if (id == 18) {

            // A non-empty list from ParamUtils takes precedence. The fixed 12/24/48 tables are
            // used only when it is empty, and then the choice depends on the "b_voltage" extra.
            List<ParamUtils.IntKV> items = ParamUtils.getBackToGridVoltage(bleBoardVersion, bit6, modelIdentification, apparentPower, " V");

            if (!items.isEmpty()) {
                List<String> list = new ArrayList<String>();
                for (ParamUtils.IntKV item : items) list.add(item.displayStr);
                listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, list));
                for (int i = 0; i < list.size(); i++) {
                    // Each display string is compared after removing every "V" and trimming. A row
                    // shown as "54.0 V" becomes "54.0", which is the plain form expected in
                    // "temp".
                    if (list.get(i).replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }

            else {

                // Only the exact strings "12.0", "24.0" and "48.0" select a table; any other value
                // installs no adapter.
                b_voltage = getIntent().getStringExtra("b_voltage");
                if (b_voltage.equals("12.0")) {
                    listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.RE_CHARGE_12));
                    for (int i = 0; i < ParamUtils.RE_CHARGE_12.length; i++) {
                        if (ParamUtils.RE_CHARGE_12[i].replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                            listView.setItemChecked(i, true);
                            break;
                        }
                    }
                } else if (b_voltage.equals("24.0")) {
                    listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.RE_CHARGE_24));
                    for (int i = 0; i < ParamUtils.RE_CHARGE_24.length; i++) {
                        if (ParamUtils.RE_CHARGE_24[i].replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                            listView.setItemChecked(i, true);
                            break;
                        }
                    }
                } else if (b_voltage.equals("48.0")) {
                    listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.RE_CHARGE_48));
                    for (int i = 0; i < ParamUtils.RE_CHARGE_48.length; i++) {
                        if (ParamUtils.RE_CHARGE_48[i].replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                            listView.setItemChecked(i, true);
                            break;
                        }
                    }
                }
            }

        } else if (id == 19) {
            // Same selection as id 18, using the discharge lookup and tables instead.
            List<ParamUtils.IntKV> items = ParamUtils.getBackToDischargeVoltage(bleBoardVersion, bit6, modelIdentification, apparentPower, " V");

            if (!items.isEmpty()) {
                List<String> list = new ArrayList<String>();
                for (ParamUtils.IntKV item : items) list.add(item.displayStr);
                listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, list));
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }

            else {
                b_voltage = getIntent().getStringExtra("b_voltage");
                if (b_voltage.equals("12.0")) {
                    listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.RE_DISCHARGE_12));
                    // In the fixed tables a "temp" of "0.0" checks row 0 directly instead of being
                    // matched by text.
                    if (getIntent().getStringExtra("temp").equals("0.0")) {
                        listView.setItemChecked(0, true);
                    } else {
                        for (int i = 0; i < ParamUtils.RE_DISCHARGE_12.length; i++) {
                            if (ParamUtils.RE_DISCHARGE_12[i].replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                                listView.setItemChecked(i, true);
                                break;
                            }
                        }
                    }
                } else if (b_voltage.equals("24.0")) {
                    listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.RE_DISCHARGE_24));
                    if (getIntent().getStringExtra("temp").equals("0.0")) {
                        listView.setItemChecked(0, true);
                    } else {
                        for (int i = 0; i < ParamUtils.RE_DISCHARGE_24.length; i++) {
                            if (ParamUtils.RE_DISCHARGE_24[i].replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                                listView.setItemChecked(i, true);
                                break;
                            }
                        }
                    }
                } else if (b_voltage.equals("48.0")) {
                    listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.RE_DISCHARGE_48));
                    if (getIntent().getStringExtra("temp").equals("0.0")) {
                        listView.setItemChecked(0, true);
                    } else {
                        for (int i = 0; i < ParamUtils.RE_DISCHARGE_48.length; i++) {
                            if (ParamUtils.RE_DISCHARGE_48[i].replaceAll("V", "").trim().equals(getIntent().getStringExtra("temp"))) {
                                listView.setItemChecked(i, true);
                                break;
                            }
                        }
                    }
                }
            }

        }
        else if (id == 20) {
            // Values 0–4 map straight to rows 0–4; any other value leaves the list unchecked.
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.output_mode));
            if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                listView.setItemChecked(0, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                listView.setItemChecked(1, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 2) {
                listView.setItemChecked(2, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 3) {
                listView.setItemChecked(3, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 4) {
                listView.setItemChecked(4, true);
            }
        }
        else if (33 == id) {
            // Values 0–2 map straight to rows 0–2.
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, ParamUtils.charge_mode));
            if (getIntent().getByteExtra("temp", (byte) 0) == 0) {
                listView.setItemChecked(0, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 1) {
                listView.setItemChecked(1, true);
            } else if (getIntent().getByteExtra("temp", (byte) 0) == 2) {
                listView.setItemChecked(2, true);
            }
        }
        else if (id == 34) {
            // With range flag 0 there are 12 rows: "Auto" plus 0–240. With any other flag there
            // are 181 rows: "Auto" plus every multiple of 5 from 5 to 900.
            if (getIntent().getByteExtra("bulkcharge_time_range", (byte) 0) == 0) {
                array_bulk.add("Auto");
                String item[] = {"0", "10", "20", "40","60", "90", "120", "150", "180", "210", "240"};
                for (String s : item) {
                    array_bulk.add(s);
                }
            } else {
                array_bulk.add("Auto");
                for (int i = 1; i <= 900; i++) {
                    if ((i % 5 == 0)) {
                        array_bulk.add(String.valueOf(i));
            }
                }
            }
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, array_bulk));
            // A "temp" of "-1" stands for the "Auto" row at position 0. Any other value is matched
            // by exact text, such as "120".
            if (getIntent().getStringExtra("temp").equals("-1")) {
                listView.setItemChecked(0, true);
            } else {
                for (int i = 0; i < array_bulk.size(); i++) {
                    if (array_bulk.get(i).equals(getIntent().getStringExtra("temp"))) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }
        }
        else if (id == 36) {

            // Rows come from a string-array resource, and the byte value is used directly as the
            // row index.
            String[] operationLogics = getResources().getStringArray(R.array.message_operationLogic_all);
            listView.setAdapter(new ArrayAdapter<String>(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, operationLogics));
            byte byteExtra = getIntent().getByteExtra("temp", (byte) 0);
            // A value of 0 and an out-of-range value both end up on row 0, because the else branch
            // checks row 0.
            if (byteExtra > 0 && byteExtra < operationLogics.length)
                listView.setItemChecked(byteExtra, true);
            else
                listView.setItemChecked(0, true);  // 找不到时，默认选中 0
        }
        else if (-1 == id) {

            // This gives 20 rows, "30 s" through "600 s".
            for (int i = 1; i <= 600; i++) {
                if ((i % 30 == 0)) {
                    record_time.add(String.format(Locale.US, "%s s", i));
                }
            }
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, record_time));
            // The stored time defaults to 60 seconds. "60 s" becomes "60" once the "s" is removed,
            // so the default checks row 1.
            int time = userPreferences.getInt(RecordingTime, 60);
            for (int i = 0; i < record_time.size(); i++) {
                if (record_time.get(i).replaceAll("s", "").trim().equals(String.valueOf(time))) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }
        else if (38 == id) {

            // Rows show display strings, but matching and the returned value both use the parallel
            // source values.
            List<ParamUtils.IntKV> items = ParamUtils.getMaxDischargingCurrent(apparentPower, " A");

            maxDischargeCurrent = ParamUtils.extractDisplayStr(items);
            maxDischargeCurrentVals = ParamUtils.extractSrc(items);

            // Compared as an int against each Integer source value; auto-unboxing makes the == a
            // numeric comparison.
            int temp = getIntent().getIntExtra("temp", 0);
            listView.setAdapter(new ArrayAdapter(ParamSetMainActivity.this, R.layout.simple_list_item_single_choice, maxDischargeCurrent));
            for (int i = 0; i < maxDischargeCurrentVals.size(); i++) {
                if (temp == maxDischargeCurrentVals.get(i)) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }


    /**
     * Returns the checked row as the string that is broadcast, or null when no row is checked or
     * id has no branch here. Most ids return the row label from the same table that init showed.
     * The exceptions are ids 18 and 19, which return the number with "V" removed; id 36, which
     * returns the position; and id 38, which returns the source value.
     */
    String getItemSelected() {
        // This happens when init found no row matching the current value and the user has not
        // tapped one.
        if (listView.getCheckedItemPosition() == AdapterView.INVALID_POSITION) {
            return null;
        } else {
            if (id == 7) {
                // The table is rebuilt from the same three inputs init used, so the index lines up
                // with the rows shown.
                return ParamUtils.getChargerSourceSetting(bleBoardVersion,bit6,modelIdentification)[listView.getCheckedItemPosition()];
            } else if (id == 8) {
                return ParamUtils.OUTPUT_SOURCE[listView.getCheckedItemPosition()];
            } else if (id == 9) {
                return ParamUtils.INPUT_VOLTAGE_RANGE[listView.getCheckedItemPosition()];
            } else if (id == 10) {
                return ParamUtils.BATTERY_TYPE[listView.getCheckedItemPosition()];
            } else if (id == 11) {
                return ParamUtils.FRE[listView.getCheckedItemPosition()];
            } else if (id == 12) {
                // must match the list chosen in init()
                if (model == 0 || modelIdentification != ParamUtils.MODEL_0X38)
                    return ParamUtils.HV[listView.getCheckedItemPosition()];
                else
                    return ParamUtils.LV[listView.getCheckedItemPosition()];
            } else if (id == 1 || id == 2 || id == 3
                    || id == 4 || id == 5 || id == 6
                    || id == 21 || id == 22 || id == 29 || id == 31 || id ==32 || id == 30 ) {
                // Includes id 30, whose labels init also stored in the temp field.
                return temp[listView.getCheckedItemPosition()];
            } else if (id == 13 || id == 14) {
                return array_charge.get(listView.getCheckedItemPosition());
            }
            else if (id == 18) {

                // The lookup is called again rather than cached. It must yield the same list as in
                // init for the checked position to refer to the same row.
                List<ParamUtils.IntKV> items = ParamUtils.getBackToGridVoltage(bleBoardVersion, bit6, modelIdentification, apparentPower, " V");

                if (!items.isEmpty()) {
                    // The trailing "V" is removed, so the broadcast value has the plain form that
                    // init matched against.
                    return ParamUtils.extractDisplayStr(items).get(listView.getCheckedItemPosition()).replaceAll("V", "").trim();
                } else {
                    if (b_voltage.equals("12.0")) {
                        return ParamUtils.RE_CHARGE_12[listView.getCheckedItemPosition()].replaceAll("V", "").trim();
                    } else if (b_voltage.equals("24.0")) {
                        return ParamUtils.RE_CHARGE_24[listView.getCheckedItemPosition()].replaceAll("V", "").trim();
                    } else if (b_voltage.equals("48.0")) {
                        return ParamUtils.RE_CHARGE_48[listView.getCheckedItemPosition()].replaceAll("V", "").trim();
                    }
                }
            } else if (19 == id) {

                List<ParamUtils.IntKV> items = ParamUtils.getBackToDischargeVoltage(bleBoardVersion, bit6, modelIdentification, apparentPower, " V");

                if (!items.isEmpty()) {
                    return ParamUtils.extractDisplayStr(items).get(listView.getCheckedItemPosition()).replaceAll("V", "").trim();
                } else {
                    if (b_voltage.equals("12.0")) {
                        return ParamUtils.RE_DISCHARGE_12[listView.getCheckedItemPosition()].replaceAll("V", "").trim();
                    } else if (b_voltage.equals("24.0")) {
                        return ParamUtils.RE_DISCHARGE_24[listView.getCheckedItemPosition()].replaceAll("V", "").trim();
                    } else if (b_voltage.equals("48.0")) {
                        return ParamUtils.RE_DISCHARGE_48[listView.getCheckedItemPosition()].replaceAll("V", "").trim();
                    }
                }
            }
            else if (20 == id) {
                return ParamUtils.output_mode[listView.getCheckedItemPosition()];
            }
            else if (33 == id) {
                return ParamUtils.charge_mode[listView.getCheckedItemPosition()];
            }
            else if (34 == id) {
                return array_bulk.get(listView.getCheckedItemPosition());
            }else if(-1 == id){
                return record_time.get(listView.getCheckedItemPosition());
            }
            else if(36 == id){
                // The row index itself is the value, for example "2" for the third row.
                return listView.getCheckedItemPosition() + "";
            }
            else if(38 == id){
                int index = listView.getCheckedItemPosition();
                // Returns the numeric source value, such as "100", not the display text with its
                // unit.
                return String.valueOf(maxDischargeCurrentVals.get(index));
            }

        }
        return null;
    }

    @Override
    public void setlisteners() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        setting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id maps to one action constant. Ids with no mapping leave the intent null,
                // so nothing is broadcast even when a row is checked.
                Intent intent = null;
                if (id == 1) {
                    intent = new Intent(Constant.buzzer_set_action);
                } else if (id == 2) {
                    intent = new Intent(Constant.powersave_set_action);
                } else if (id == 3) {
                    intent = new Intent(Constant.backlight_set_action);
                } else if (id == 4) {
                    intent = new Intent(Constant.overload_set_action);
                } else if (id == 5) {
                    intent = new Intent(Constant.overtemperature_set_action);
                }else if (id == 6) {
                    intent = new Intent(Constant.sourceinterrupt_set_action);
                } else if (id == 7) {
                    intent = new Intent(Constant.chargesource_set_action);
                } else if (id == 8) {
                    intent = new Intent(Constant.outputsource_set_action);
                } else if (id == 9) {
                    intent = new Intent(Constant.inputvoltagerange_set_action);
                } else if (id == 10) {
                    intent = new Intent(Constant.batterytype_set_action);
                } else if (id == 11) {
                    intent = new Intent(Constant.outputfrequency_set_action);
                } else if (id == 12) {
                    intent = new Intent(Constant.outputvoltage_set_action);
                } else if (id == 13) {
                    intent = new Intent(Constant.maxchargercurrent_set_action);
                } else if (id == 14) {
                    intent = new Intent(Constant.maxacchargercurrent_set_action);
                } else if (id == 18) {
                    intent = new Intent(Constant.battery_recharge_set_action);
                } else if (id == 19) {
                    intent = new Intent(Constant.battery_redischarge_set_action);
                } else if (id == 20) {
                    intent = new Intent(Constant.output_mode_set_action);
                }else if (id == 21) {
                    intent = new Intent(Constant.pv_ok_condition_set_action);
                }else if (id == 22) {
                    intent = new Intent(Constant.pv_power_balance_set_action);
                } else if (id == 34) {
                    intent = new Intent(Constant.bulk_charging_time_set_action);
                } else if (id == 25) {
                    intent = new Intent(Constant.battery_equalization_period_set_action);
                } else if (id == 26) {
                    intent = new Intent(Constant.battery_equalization_voltage_set_action);
                } else if (id == 27) {
                    intent = new Intent(Constant.battery_equalization_overtime_set_action);
                }else if (id == 24) {
                    intent = new Intent(Constant.battery_equalization_time_set_action);
                } else if (id == 29) {
                    intent = new Intent(Constant.battery_equalization_set_action);
                } else if (id == 30) {
                    intent = new Intent(Constant.overload_bypass_function_action);
                } else if (id == 31) {
                    intent = new Intent(Constant.lcd_display_escape_set_action);
                } else if (id == 32) {
                    intent = new Intent(Constant.fault_code_record_set_action);
                } else if (id == 33) {
                    intent = new Intent(Constant.charge_mode_set_action);
                }else if (id == 36) {
                    intent = new Intent(Constant.operation_logic);
                }else if (id == 38) {
                    intent = new Intent(Constant.max_discharging_current);
                }

                // Returns before anything is sent or saved when no row is checked or id has no
                // branch in getItemSelected.
                if (getItemSelected() == null) return;  // 非法项目

                if (id == -1) {
                    // Removes the "s" from a label such as "90 s" and parses 90. commit writes the
                    // preference synchronously before the confirmation toast.
                    userPreferences.edit().putInt(RecordingTime, Integer.valueOf(getItemSelected().replace("s", "").trim())).commit();
                    Utils.showToast(context, R.string.message_setTrue);
                }

                else if (intent != null) {
                    Log.e("set value", String.format("id: %d, action: %s, temp: %s", id, intent.getAction(), getItemSelected()));
                    // The value always travels as a String extra, whatever type init read for the
                    // same id.
                    intent.putExtra("temp", getItemSelected());
                    sendBroadcast(intent);
                }
            }
        });
    }
}
