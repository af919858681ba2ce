/*
 * Shows settings decoded from raw byte payloads as a list of rows, and opens an editing screen
 * when a row is tapped. Payloads arrive through the public handler, which matches msg.what against
 * the hashCode of each BaseActivity UUID constant and passes the byte array to the matching
 * set0X2A..val method. Those methods read fixed offsets into fields and TextViews. They also show
 * or hide rows through ParamUtils checks, which take the board version, the bit stored from
 * 0X2A0B, the model code and the apparent power, so the rows settle only once all four have
 * arrived. Tap handlers read the same fields and pass them as Intent extras to
 * ParamSetMainActivity, ParamInputMainActivity or ParamSetMainActivity2. init() clears the shown
 * values, so nothing can be opened until fresh data comes in.
 */
package com.calmeto.watchpower.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.BaseActivity;
import com.calmeto.watchpower.param.ParamInputMainActivity;
import com.calmeto.watchpower.param.ParamSetMainActivity;
import com.calmeto.watchpower.param.ParamSetMainActivity2;
import com.calmeto.watchpower.param.ParamUtils;
import com.calmeto.watchpower.util.Utils;

import java.util.List;
import java.util.Locale;

import misc.Net;

public class Fragment3 extends LinearLayout {
    /**
     * Extra keys that every row's Intent carries, so the opened screen can repeat the same
     * ParamUtils checks with the values this view holds.
     */
    public static final String EXTRA_MODEL_IDENTIFICATION = "Fragment3.EXTRA_MODEL_IDENTIFICATION";
    public static final String EXTRA_APPARENT_POWER = "Fragment3.EXTRA_APPARENT_POWER";
    public static final String EXTRA_BLE_VERSION = "Fragment3.EXTRA_BLE_VERSION";
    public static final String EXTRA_BIT = "Fragment3.EXTRA_BIT";

    /**
     * Rows bound by id in initView. layout1..layout38 each open an editor, and layout_1..layout_6
     * are headers that fold and unfold the matching menu_layout section.
     */
    private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9, layout10, layout11, layout12, layout13, layout14,
            layout15, layout16, layout17, layout18, layout19, layout20, layout21, layout22, layout23, layout24, layout25, layout26, layout27, layout28,
            layout29, layout30, layout31, layout32, layout33, layout34, layout36, layout38,
            layout_1, layout_2, layout_3, layout_5, layout_6;
    /**
     * Collapsible sections; each starts in whatever state the layout gives it and changes only
     * when its header is tapped.
     */
    private LinearLayout menu_layout1, menu_layout2, menu_layout3, menu_layout5, menu_layout6;
    /**
     * Value cells, one per row. Every numbered row's tap handler refuses to open while its cell is
     * empty, so an empty text also means "no data yet".
     */
    private TextView tv_val1, tv_val2, tv_val3, tv_val4, tv_val5, tv_val6, tv_val7, tv_val8, tv_val9, tv_val10, tv_val11, tv_val12, tv_val13, tv_val14, tv_val15,
            tv_val16, tv_val17, tv_val18, tv_val19, tv_val20, tv_val21, tv_val22, tv_val23, tv_val24, tv_val25, tv_val26, tv_val27, tv_val28, tv_val29,
            tv_val30, tv_val31, tv_val32, tv_val33, tv_val34, tv_val36, tv_val38;
    /**
     * Setting codes kept as raw bytes so they can be sent back unchanged as the "temp" extra.
     * b1..b6 and b29..b32 are single bits of the 0X2A0D flag bytes, while b7..b10, b21 and b22
     * hold whole bytes.
     */
    private byte b1, b2, b3, b4, b5, b6,b7, b8, b9, b10, b21, b22, b29, b30, b31,b32,out_mode,charge_mode,operation_logic_temp;
    /**
     * Bit read from the second 0X2A0D flag byte. When it is zero and the overload bypass check in
     * ParamUtils holds, row 30 shows the not-permitted text instead of enabled or disabled.
     */
    private byte bypass_permit;
    /**
     * Byte 5 of the 0X2A0B payload, passed unchanged to the CV charging time editor together with
     * the current value.
     */
    private byte bulkcharge_time_range;
    /**
     * Preformatted strings from 0X2A0C, kept as text because they are both shown and sent as the
     * "temp" extra. They start empty rather than null, so equals and concatenation work before
     * data arrives.
     */
    private String charge_temp = "", ac_charge_temp = "", charge_float = "", charge_bulk = "", re_charge = "", re_discharge = "", battery_under = "";
    /**
     * Equalization values from 0X2A0D. They are null until that payload or init() sets them, and
     * their rows can only be tapped once tv_val24..27 have been filled.
     */
    private String eq_time, eq_period, eq_voltage, eq_overtime;
    /**
     * Voltage text from 0X2A05. It stays empty until that payload is decoded, and rows 18, 19, 23
     * and 28 check it before opening.
     */
    private String b_voltage = "";
    /**
     * Value read at offset 10 of 0X2A05 and passed to every ParamUtils check that takes a power
     * argument.
     */
    private int apparentPower;
    /**
     * frequency is in whole units after scaling by 0.1. voltage is the unscaled value from
     * offset 0 of 0X2A0C. discharge_temp is byte 1 of 0X2A0E read as unsigned, 0..255.
     */
    private int frequency, voltage,discharge_temp;
    /**
     * Byte 19 of the 0X2A02 payload, widened with its sign, so raw bytes from 0x80 upward give
     * negative codes.
     */
    private int modelIdentification;
    /**
     * Input voltage last read from preferences in set0X2A05val; it is used only to choose model.
     */
    private int inputVoltage2;
    private String bleBoardVersion;/*板子版本*/
    /**
     * Bit 6 of the reversed 0X2A0B flag array. It stays null until that payload arrives, and every
     * tap handler returns early while it is null.
     */
    private Integer _2A0B_bit6;
    /**
     * Set in set0X2A05val from the stored input voltage; it keeps its previous value when that
     * voltage falls outside both ranges.
     */
    private byte model;/*0: 输入电压 200~250V, 1: 输入电压 100~130V*/

    /**
     * Whole 0X2A06..0X2A09 payloads, forwarded as the "b1" and "b2" extras of rows 13 and 14.
     */
    private byte[] charging_data1, charging_data2, ac_charging_data1, ac_charging_data2;
    /**
     * Bounds from 0X2A0B scaled by 0.1, so a raw 480 becomes 48.0. The bulk pair limits rows 15,
     * 16 and 26, and the under pair limits row 17.
     */
    private double minbulk_voltage, maxbulk_voltage, minunder_voltage, maxunder_voltage;

    /**
     * Text of the value at offset 16 of 0X2A0D. It keeps "-1" while the row shows Auto, and that
     * raw text is what row 34 sends.
     */
    private String bulk_charge;
    private Boolean oldVesrion;/*旧的板子*/

    /**
     * Both constructors run the same three steps in order: inflate, bind views, attach listeners.
     * setListeners uses the fields that initView fills, so swapping the last two would throw a
     * NullPointerException.
     */
    public Fragment3(Context context) {
        super(context);
        setContentView();
        initView();
        setListeners();
    }

    /**
     * Used when the view is declared in a layout file; the attribute set goes only to
     * LinearLayout.
     */
    public Fragment3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
        initView();
        setListeners();
    }

    /**
     * Inflates with this view as the root and attaches the children to it, which is why
     * findViewById on this view finds the rows in initView.
     */
    void setContentView() {
        View.inflate(getContext(), R.layout.fragment3, this);
    }

    /**
     * Binds every row, cell, header and menu field by id. An id missing from the inflated layout
     * leaves its field null, and the failure shows up later when a listener or setter touches it.
     */
    void initView() {
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);
        layout6 = findViewById(R.id.layout6);
        layout7 = findViewById(R.id.layout7);
        layout8 = findViewById(R.id.layout8);
        layout9 = findViewById(R.id.layout9);
        layout10 = findViewById(R.id.layout10);
        layout11 = findViewById(R.id.layout11);
        layout12 = findViewById(R.id.layout12);
        layout13 = findViewById(R.id.layout13);
        layout14 = findViewById(R.id.layout14);
        layout15 = findViewById(R.id.layout15);
        layout16 = findViewById(R.id.layout16);
        layout17 = findViewById(R.id.layout17);
        layout18 = findViewById(R.id.layout18);
        layout19 = findViewById(R.id.layout19);
        layout20 = findViewById(R.id.layout20);
        layout21 = findViewById(R.id.layout21);
        layout22 = findViewById(R.id.layout22);
        layout23 = findViewById(R.id.layout23);
        layout24 = findViewById(R.id.layout24);
        layout25 = findViewById(R.id.layout25);
        layout26 = findViewById(R.id.layout26);
        layout27 = findViewById(R.id.layout27);
        layout28 = findViewById(R.id.layout28);
        layout29 = findViewById(R.id.layout29);
        layout30 = findViewById(R.id.layout30);
        layout31 = findViewById(R.id.layout31);
        layout32 = findViewById(R.id.layout32);
        layout33 = findViewById(R.id.layout33);
        layout34 = findViewById(R.id.layout34);
        layout36 =  findViewById(R.id.layout36);/*操作逻辑*/
        layout38 =  findViewById(R.id.layout38);/*最大放电电流*/

        tv_val1 = findViewById(R.id.tv_val1);
        tv_val2 = findViewById(R.id.tv_val2);
        tv_val3 = findViewById(R.id.tv_val3);
        tv_val4 = findViewById(R.id.tv_val4);
        tv_val5 = findViewById(R.id.tv_val5);
        tv_val6 = findViewById(R.id.tv_val6);
        tv_val7 = findViewById(R.id.tv_val7);
        tv_val8 = findViewById(R.id.tv_val8);
        tv_val9 = findViewById(R.id.tv_val9);
        tv_val10 = findViewById(R.id.tv_val10);
        tv_val11 = findViewById(R.id.tv_val11);
        tv_val12 = findViewById(R.id.tv_val12);
        tv_val13 = findViewById(R.id.tv_val13);
        tv_val14 = findViewById(R.id.tv_val14);
        tv_val15 = findViewById(R.id.tv_val15);
        tv_val16 = findViewById(R.id.tv_val16);
        tv_val17 = findViewById(R.id.tv_val17);
        tv_val18 = findViewById(R.id.tv_val18);
        tv_val19 = findViewById(R.id.tv_val19);
        tv_val20 = findViewById(R.id.tv_val20);
        tv_val21 = findViewById(R.id.tv_val21);
        tv_val22 = findViewById(R.id.tv_val22);
        tv_val23 = findViewById(R.id.tv_val23);
        tv_val24 = findViewById(R.id.tv_val24);
        tv_val25 = findViewById(R.id.tv_val25);
        tv_val26 = findViewById(R.id.tv_val26);
        tv_val27 = findViewById(R.id.tv_val27);
        tv_val28 = findViewById(R.id.tv_val28);
        tv_val29 = findViewById(R.id.tv_val29);
        tv_val30 = findViewById(R.id.tv_val30);
        tv_val31 = findViewById(R.id.tv_val31);
        tv_val32 = findViewById(R.id.tv_val32);
        tv_val33 = findViewById(R.id.tv_val33);
        tv_val34 = findViewById(R.id.tv_val34);
        tv_val36 = findViewById(R.id.tv_val36);/*操作逻辑*/
        tv_val38 = findViewById(R.id.tv_val38);/*最大放电电流*/

        // Section headers. layout_5 and layout_6 are also shown or hidden by bits 1 and 4 of the
        // 0X2A0B flag byte.
        layout_1 = findViewById(R.id.layout_1);
        layout_2 = findViewById(R.id.layout_2);
        layout_3 = findViewById(R.id.layout_3);
        layout_5 = findViewById(R.id.layout_5);
        layout_6 = findViewById(R.id.layout_6);

        // Section bodies toggled by the headers above; there is no menu_layout4.
        menu_layout1 = findViewById(R.id.menu_layout1);
        menu_layout2 = findViewById(R.id.menu_layout2);
        menu_layout3 = findViewById(R.id.menu_layout3);
        menu_layout5 = findViewById(R.id.menu_layout5);
        menu_layout6 = findViewById(R.id.menu_layout6);
    }

    /**
     * Resets the page to its empty state on the UI thread, so it can be called from any thread. It
     * casts the context to Activity, so the view must live inside an Activity or a
     * ClassCastException follows.
     */
    public void init() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the cells also disables their rows, because each tap handler returns
                // while its cell is empty.
                tv_val1.setText("");
                tv_val2.setText("");
                tv_val3.setText("");
                tv_val4.setText("");
                tv_val5.setText("");
                tv_val6.setText("");
                tv_val7.setText("");
                tv_val8.setText("");
                tv_val9.setText("");
                tv_val10.setText("");
                tv_val11.setText("");
                tv_val12.setText("");
                tv_val13.setText("");
                tv_val14.setText("");
                tv_val15.setText("");
                tv_val16.setText("");
                tv_val17.setText("");
                tv_val18.setText("");
                tv_val19.setText("");
                tv_val20.setText("");
                tv_val21.setText("");
                tv_val22.setText("");
                tv_val23.setText("");
                tv_val24.setText("");
                tv_val25.setText("");
                tv_val26.setText("");
                tv_val27.setText("");
                tv_val28.setText("");
                tv_val29.setText("");
                tv_val30.setText("");
                tv_val31.setText("");
                tv_val32.setText("");
                tv_val33.setText("");
                tv_val34.setText("");
                tv_val36.setText("");/*操作逻辑*/
                tv_val38.setText("");/*最大放电电流*/
                // Cached values are reset too, so a row opened after new data cannot send a value
                // left from before the reset.
                frequency = 0;
                voltage = 0;
                charge_temp = "";
                ac_charge_temp = "";
                re_charge = "";
                re_discharge = "";
                charge_float = "";
                charge_bulk = "";
                battery_under = "";
                b1 = 0;
                b2 = 0;
                b3 = 0;
                b4 = 0;
                b5 = 0;
                b6 = 0;
                b21 = 0;
                b22 = 0;
                b29 = 0;
                b30 = 0;
                b31 = 0;
                b32 = 0;
                out_mode = 0;
                eq_time = "";
                eq_period = "";
                eq_voltage = "";
                eq_overtime = "";
                // model goes back to 0, the code used for inputs of 201..249, until set0X2A05val
                // sees a voltage in one of its ranges.
                model = 0;
                // An empty b_voltage blocks rows 23 and 28, and blocks rows 18 and 19 when their
                // ParamUtils list is also empty.
                b_voltage = "";
                // Rows 13 and 14 send null "b1" and "b2" extras until 0X2A06..0X2A09 are decoded
                // again.
                charging_data1 = null;
                charging_data2 = null;
                ac_charging_data1 = null;
                ac_charging_data2 = null;
            }
        });
    }

    /**
     * Decodes the 0X2A0B payload: four 16-bit limits scaled by 0.1, one range byte, and a flag
     * byte whose bits decide which rows may be shown. It sets _2A0B_bit6, so taps work only after
     * it has run. Its ParamUtils checks use whatever board version, model code and apparent power
     * have arrived so far. data[14] is read, so the payload must hold at least 15 bytes.
     */
    public void set0X2A0Bval(byte[] data) {
        //获取上传限制最小电池充电电压
        int bulk_charge = Net.h2l_short(Net.byte2short(data, 6));
        // A raw 545 gives about 54.5; the value stays a double because it is only passed on as an
        // editor bound.
        minbulk_voltage = 0.1 * bulk_charge;
        //获取上传限制最大电池充电电压
        bulk_charge = Net.h2l_short(Net.byte2short(data, 8));
        maxbulk_voltage = 0.1 * bulk_charge;
        //获取上传限制最小电池欠电压
        int under_voltage = Net.h2l_short(Net.byte2short(data, 10));
        minunder_voltage = 0.1 * under_voltage;
        //获取上传限制最大电池欠电压
        under_voltage = Net.h2l_short(Net.byte2short(data, 12));
        maxunder_voltage = 0.1 * under_voltage;
        //获取上传CV充电时间范围
        bulkcharge_time_range = data[5];/*上传CV充电时间范围*/

        // Byte 14 holds the flag bits; Utils.getBitArray splits it into an array with one entry
        // per bit.
        byte temp = data[14];
        byte[] bA = Utils.getBitArray(temp);
        /*反转数组看第*位**/
        byte a;
        // Reverses the array in place by swapping from both ends toward the middle. For an 8-entry
        // array, index 6 afterward holds what was at index 1, and index 0 what was at index 7; the
        // indexes below use the reversed order.
        for (int i = 0, j = bA.length - 1; i < j; i++, j--) {
            a = bA[j];
            bA[j] = bA[i];
            bA[i] = a;
        }
        // Stored before any ParamUtils call in this method, so the checks below already see the
        // new bit.
        _2A0B_bit6 = (int) bA[6];
        // The output voltage row needs both the ParamUtils check and bit 0; if either fails, the
        // row is hidden.
        if (ParamUtils.isOutputVoltageEnable(bleBoardVersion,_2A0B_bit6,modelIdentification) ) {
            layout12.setVisibility(bA[0] == 1 ? VISIBLE : GONE);
        }else{
            layout12.setVisibility(GONE);
        }
        // Bits 1, 3 and 4 alone decide the layout_5 header, row 33 and the layout_6 header.
        layout_5.setVisibility(bA[1] == 1 ? VISIBLE : GONE);
        if (ParamUtils.isCVChargingTimeEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower)) {
            layout34.setVisibility(bA[2] == 1 ? VISIBLE : GONE);
        } else {
            layout34.setVisibility(GONE);
        }
        layout33.setVisibility(bA[3] == 1 ? VISIBLE : GONE);
        layout_6.setVisibility(bA[4] == 1 ? VISIBLE : GONE);
        // Bit 6 works the other way round: a 1 hides rows 9, 18, 19, 7 and 30, and a 0 shows them
        // where their check passes. Rows 7 and 30 have no check and follow the bit alone.
        // notifyUIEnable and set0X2A0Cval also set row 9, so whichever of these runs last decides
        // it.
        if (ParamUtils.isAcInputRangeEnable(bleBoardVersion,_2A0B_bit6,modelIdentification)) {
            layout9.setVisibility(bA[6] == 1 ? GONE : VISIBLE);
        } else {
            layout9.setVisibility(GONE); /*不显示交流输入范围*/
        }
        if(ParamUtils.isBackToGridVoltageEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower)){
            layout18.setVisibility(bA[6] == 1 ? GONE : VISIBLE);/*返回市电电压SBU优先*/
        }else {
            layout18.setVisibility(GONE);
        }
        if(ParamUtils.isBackToDischargeEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower)){
            layout19.setVisibility(bA[6] == 1 ? GONE : VISIBLE);
        }else{
            layout19.setVisibility(GONE);
        }
        layout7.setVisibility(bA[6] == 1 ? GONE : VISIBLE);
        layout30.setVisibility(bA[6] == 1 ? View.GONE : VISIBLE);/*只要是1就不显示了*/
    }

    /**
     * Decodes the 0X2A0C payload into the frequency, output voltage, two current limits, five
     * voltages and four selection bytes, then writes each to its cell with a unit. data[19] is
     * read, so the payload must hold at least 20 bytes.
     */
    public void set0X2A0Cval(byte[] data) {
        // The int cast truncates toward zero: raw 500 gives 50, and raw 499 gives 49 because 49.9
        // is cut.
        frequency = (int) (0.1 * Net.h2l_short(Net.byte2short(data, 2)));
        // Kept unscaled; it is shown with " V" and sent as an int "temp" by row 12.
        voltage = Net.h2l_short(Net.byte2short(data, 0));
        // Masking with 0xff reads the byte as 0..255, so a raw 0xC8 shows 200 instead of -56.
        charge_temp = String.format(Locale.US, "%d", data[4] & 0xff);
        ac_charge_temp = String.format(Locale.US, "%d", data[5] & 0xff);/*交流输入最大充电电流*/
        // Each voltage is scaled by 0.1 and printed with one decimal under Locale.US, so raw 545
        // becomes "54.5" with a dot whatever the device locale.
        re_charge = String.format(Locale.US, "%.1f", 0.1 * Net.h2l_short(Net.byte2short(data, 12)));
        re_discharge = String.format(Locale.US, "%.1f", 0.1 * Net.h2l_short(Net.byte2short(data, 14)));
        charge_float = String.format(Locale.US, "%.1f", 0.1 * Net.h2l_short(Net.byte2short(data, 6)));
        charge_bulk = String.format(Locale.US, "%.1f", 0.1 * Net.h2l_short(Net.byte2short(data, 8)));
        battery_under = String.format(Locale.US, "%.1f", 0.1 * Net.h2l_short(Net.byte2short(data, 10)));
        b7 = data[18]; //充电器源优先
        b8 = data[17]; //输出源优先
        b9 = data[16]; //交流输入范围
        b10 = data[19]; //电池类型

        // Row 9's text is set only when the check passes: 0 picks the first INPUT_VOLTAGE_RANGE
        // entry and any other value the second.
        if (ParamUtils.isAcInputRangeEnable(bleBoardVersion,_2A0B_bit6,modelIdentification)) {
            tv_val9.setText(b9 == 0 ? ParamUtils.INPUT_VOLTAGE_RANGE[0] : ParamUtils.INPUT_VOLTAGE_RANGE[1]);
        } else {
            layout9.setVisibility(GONE); /*不显示交流输入范围*/
        }
        // The charger source labels depend on board version, bit and model. Codes 0..2 pick their
        // own entry and any other code falls to index 3, so the returned array must have at least
        // four entries.
        String[] chargerSource = ParamUtils.getChargerSource(bleBoardVersion,_2A0B_bit6,modelIdentification);
        /*充电器源优先 */
        tv_val7.setText(b7 == 0 ? chargerSource[0] : b7 == 1 ? chargerSource[1] : b7 == 2 ? chargerSource[2] : chargerSource[3]);
        // Codes 0 and 1 map directly; anything else shows the third label.
        tv_val8.setText(b8 == 0 ? ParamUtils.OUTPUT_SOURCE[0] : b8 == 1 ? ParamUtils.OUTPUT_SOURCE[1] : ParamUtils.OUTPUT_SOURCE[2]);
        // Battery type codes map by value, not by position: 0, 1, 2 and 3 go to the same index, 5
        // goes to index 4, and any other code, such as 4 or 6, goes to index 5.
        tv_val10.setText(b10 == 0 ? ParamUtils.BATTERY_TYPE[0] : b10 == 1 ? ParamUtils.BATTERY_TYPE[1] : b10==3? ParamUtils.BATTERY_TYPE[3]:
                b10 == 5 ? ParamUtils.BATTERY_TYPE[4] : b10 == 2 ? ParamUtils.BATTERY_TYPE[2] : ParamUtils.BATTERY_TYPE[5]);
        tv_val11.setText(frequency + " Hz");
        tv_val12.setText(voltage + " V");
        tv_val13.setText(charge_temp + " A");
        tv_val14.setText(ac_charge_temp + " A");
        tv_val15.setText(charge_float + " V");
        tv_val16.setText(charge_bulk + " V");
        tv_val17.setText(battery_under + " V");
        tv_val18.setText(re_charge + " V");
        // A raw 0 formats as "0.0" and is shown as FULL instead of a voltage. The stored string
        // stays "0.0", and that is what row 19 sends.
        if(re_discharge.equals("0.0") ){
            tv_val19.setText("FULL");/*充满重新放电电压*/
        }else{
            tv_val19.setText(re_discharge + " V");
        }
    }

    /**
     * Decodes the 0X2A0D payload: flag bits from bytes 0 and 1, the output mode, two switch bytes,
     * four equalization numbers, the charging stage and the CV time. Unlike 0X2A0B, the flag
     * arrays here are used in the order Utils.getBitArray returns them, without reversal.
     */
    public void set0X2A0Dval(byte[] data) {
        out_mode = data[2];
        charge_mode = data[15];
        // Codes 0..3 show their own label; every other code shows output_mode[4].
        tv_val20.setText(out_mode == 0 ? ParamUtils.output_mode[0] : out_mode == 1 ? ParamUtils.output_mode[1]
                : out_mode == 2 ? ParamUtils.output_mode[2] : out_mode == 3 ? ParamUtils.output_mode[3]
                : ParamUtils.output_mode[4]);/*输出模式*/

        // 0 and 1 map directly; any other value shows the third label.
        tv_val33.setText(charge_mode == 0 ? ParamUtils.charge_mode[0] : charge_mode == 1 ? ParamUtils.charge_mode[1]
                : ParamUtils.charge_mode[2]);/*充电阶段*/
        bulk_charge = String.format(Locale.US, "%d", Net.h2l_short(Net.byte2short(data, 16)));
        // A value that formats as -1 is shown as Auto; any other value is shown as a plain number
        // with no unit.
        if(bulk_charge.equals("-1")){
            tv_val34.setText("Auto");/*Auto（对应-1）*/
        }else{
            tv_val34.setText(bulk_charge);/*最大CV充电时间*/
        }
        byte temp0 = data[0];
        byte temp1 = data[1];

        // No reversal here, so bA[i] is exactly what Utils.getBitArray placed there. Mixing this
        // order with the reversed 0X2A0B order would pick the wrong bit.
        byte[] bA = Utils.getBitArray(temp0);
        byte[] bA1 = Utils.getBitArray(temp1);

        // b1, b29 and bypass_permit come from the second flag byte; the others come from the first.
        b1 = bA1[7];

        b2 = bA[1];
        b3 = bA[5];
        b4 = bA[3];
        b5 = bA[4];
        b6 = bA[6];
        b29 = bA1[6];
        b30 = bA[0];
        b31 = bA[2];
        b32 = bA[7];

        // b21 and b22 hold whole bytes, so only the exact value 1 shows enabled, and 2 or more
        // shows disabled.
        b21 = data[3]; /*必须连接光伏*/
        b22 = data[4];
        bypass_permit = bA1[5];
        eq_time = String.format(Locale.US, "%d", Net.h2l_short(Net.byte2short(data, 6)));
        eq_period = String.format(Locale.US, "%d", Net.h2l_short(Net.byte2short(data, 8)));
        // Equalization voltage uses a 0.01 scale and two decimals, so raw 5840 shows "58.40". The
        // 0X2A0C voltages use a 0.1 scale instead.
        eq_voltage = String.format(Locale.US, "%.2f", 0.01 * Net.h2l_short(Net.byte2short(data, 10)));
        eq_overtime = String.format(Locale.US, "%d", Net.h2l_short(Net.byte2short(data, 12)));
        // Each switch shows the enable text only for exactly 1, and the disable text otherwise.
        tv_val1.setText(b1 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val2.setText(b2 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val3.setText(b3 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val4.setText(b4 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val5.setText(b5 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val6.setText(b6 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val21.setText(b21 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val22.setText(b22 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val29.setText(b29 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        // When the check passes, bypass_permit == 0 overrides b30 with the not-permitted text;
        // otherwise b30 alone chooses enable or disable.
        if(ParamUtils.isOverloadByPassEnableNoPermit(bleBoardVersion,_2A0B_bit6,modelIdentification)){
            tv_val30.setText(bypass_permit == 0 ? getResources().getString(R.string.message_notPermit) : b30 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        }else{
            tv_val30.setText(b30 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        }

        tv_val31.setText(b31 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));
        tv_val32.setText(b32 == 1 ? getResources().getString(R.string.message_enable) : getResources().getString(R.string.message_disable));/*故障代码记录*/
        // Units are added only for display; eq_time, eq_period, eq_voltage and eq_overtime stay
        // bare numbers for the editors.
        tv_val24.setText(eq_time + " Min");
        tv_val25.setText(eq_period + " Day");
        tv_val26.setText(eq_voltage + " V");
        tv_val27.setText(eq_overtime + " Min");
    }

    /**
     * Decodes the 0X2A0E payload. Byte 0 feeds the operation logic row and byte 1 the maximum
     * discharge current row, and each row is shown or hidden by its own ParamUtils check.
     */
    public void set0X2A0Eval(byte[] data) {
        /*Operation logic*/
        hiddenOrNot(layout36, ParamUtils.isOperationLogicEnable(bleBoardVersion,_2A0B_bit6,modelIdentification));
        // The raw byte is stored before parsing, so row 36 sends it unchanged.
        operation_logic_temp = data[0];
        // parseOperationLogic turns the byte into a string resource id or null. null shows "-",
        // which still counts as non-empty, so the row can be opened.
        Integer textId = ParamUtils.parseOperationLogic(operation_logic_temp);
        tv_val36.setText(textId==null?"-":getContext().getResources().getString(textId));

        //最大放电电流
        discharge_temp = data[1] & 0xff;
        // Visibility depends only on the check, not on the value read.
        hiddenOrNot(layout38, ParamUtils.isMaxDischargingCurrentEnable(bleBoardVersion,_2A0B_bit6,modelIdentification));/*最大放电电流*/
        // Zero shows the disabled text; any other value 1..255 is shown with " A", so raw 0xC8
        // shows "200 A".
        if(discharge_temp == 0){
            tv_val38.setText(R.string.message_disable);/*失效*/
        }else{
            tv_val38.setText(String.format(Locale.US, "%d", discharge_temp) + " A");/*最大放电电流*/
        }

    }

    /**
     * Takes 8 bytes from offset 12 using the platform default charset, so the payload must hold at
     * least 20 bytes or the String constructor throws. Until this runs, bleBoardVersion is null
     * and every tap handler returns early.
     */
    public void set0X2A01val(byte[] data) {
        bleBoardVersion = new String(data, 12, 8);/*板子版本*/
    }

    public void set0X2A02val(byte[] data) {
        modelIdentification = data[19];
        // Re-runs the row visibility checks at once, using whatever version, bit and power are
        // already stored.
        notifyUIEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower);
    }

    /**
     * Shows or hides rows 2, 9, 15, 16, 17, 20 and 26 purely from ParamUtils checks. Both callers
     * pass the current fields, so after 0X2A02 or 0X2A05 these rows reflect the latest of the two
     * arrivals.
     */
    private void notifyUIEnable( String bleBoardVersion, Integer _2A0B_bit6, int modelIdentification, int apparentPower){
        /*显示并网开关*/
        hiddenOrNot(layout2, ParamUtils.isSolarFeedToGridEnable(bleBoardVersion,_2A0B_bit6,modelIdentification));
        /*是否显示交流输入范围*/
        hiddenOrNot(layout9, ParamUtils.isAcInputRangeEnable(bleBoardVersion,_2A0B_bit6,modelIdentification));
        hiddenOrNot(layout17, ParamUtils.isBatteryCutoffVoltageEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower));
        hiddenOrNot(layout15, ParamUtils.isFloatVoltageEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower));
        hiddenOrNot(layout16, ParamUtils.isCvVoltageEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower));
        hiddenOrNot(layout20, ParamUtils.isAcOutputModeEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower));
        /*电池均衡设置*/
        hiddenOrNot(layout26, ParamUtils.isEqualizationEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row leaves no gap in the list.
     */
    private void hiddenOrNot(View view, boolean enable) {
        view.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Handles 0X2A05. It picks the model code from an input voltage stored in preferences, reads
     * the voltage text and apparent power, then re-runs the visibility checks with the new power.
     */
    public void set0X2A05val(byte[] data) {
        // Reads the int saved under "inputVoltage" in the private "Fragment2" preferences. If
        // nothing was saved, the default 0 matches neither range and model is left unchanged.
        inputVoltage2 = getContext().getSharedPreferences("Fragment2", Context.MODE_PRIVATE).getInt("inputVoltage", 0);
        Log.e("qqqqqqqqqqq", "bbbbbbbb" + inputVoltage2);
        if (inputVoltage2 == 0) {
            inputVoltage2 = getContext().getSharedPreferences("Fragment2", Context.MODE_PRIVATE).getInt("inputVoltage", 0);
        }
        // The bounds are strict: 230 gives 0 and 120 gives 1, but 250 or 100 match neither range
        // and keep the previous model.
        if (inputVoltage2 > 200 && inputVoltage2 < 250) {
            model = 0;
        } else if (inputVoltage2 > 100 && inputVoltage2 < 130) {
            model = 1;
        }
        Log.e("000000001111", "aaaaaa" + voltage);

        // Scaled by 0.1 and printed with one decimal, so raw 480 gives "48.0". Once set, b_voltage
        // is non-empty and unlocks rows 23 and 28.
        b_voltage = String.format(Locale.US, "%.1f", 0.1 * Net.h2l_short(Net.byte2short(data, 14)));
        // Read without scaling; it feeds the ParamUtils checks and the EXTRA_APPARENT_POWER extra.
        apparentPower=Net.h2l_short(Net.byte2short(data, 10));/*匹配型号**/
        Log.e("apparentPower", modelIdentification+"/"+apparentPower);
        notifyUIEnable(bleBoardVersion,_2A0B_bit6,modelIdentification,apparentPower);
    }

    /**
     * Keeps the array reference as given, without copying; rows 13 and 14 forward these arrays as
     * their "b1" and "b2" extras.
     */
    public void set0X2A06val(byte[] data) {
        charging_data1 = data;
    }

    public void set0X2A07val(byte[] data) {
        charging_data2 = data;
    }

    public void set0X2A08val(byte[] data) {
        ac_charging_data1 = data;
    }

    public void set0X2A09val(byte[] data) {
        ac_charging_data2 = data;
    }

    /**
     * Receives payloads posted by other code. The no-argument Handler binds to the Looper of the
     * thread that constructs this view, so the setters and their view updates run on that thread.
     * handleMessage is synchronized on the handler object.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            // msg.obj must be a byte array for every matched id; any other type throws
            // ClassCastException at the cast.
            Object data = msg.obj;
            // Matching uses the hashCode of each UUID constant, so a sender must set msg.what to
            // that same hashCode; ids that match nothing are ignored.
            if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A0B.hashCode()) {
                set0X2A0Bval((byte[]) data);

            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A0C.hashCode()) {
                set0X2A0Cval((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A0D.hashCode()) {
                set0X2A0Dval((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A0E.hashCode()) {
                set0X2A0Eval((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A02.hashCode()) {
                set0X2A02val((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A03.hashCode()) {
                // 0X2A03 is not shown on this page
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A05.hashCode()) {
                set0X2A05val((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A06.hashCode()) {
                set0X2A06val((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A07.hashCode()) {
                set0X2A07val((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A08.hashCode()) {
                set0X2A08val((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A09.hashCode()) {
                set0X2A09val((byte[]) data);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A01.hashCode()) {
                set0X2A01val((byte[]) data);

            }
        }
    };

    void setListeners() {

        // Every numbered row follows one pattern. It returns unless the board version and the
        // 0X2A0B bit are known and the cell has text. Otherwise it starts an editor with a title,
        // "temp" holding the current value, "id" naming the row, and the four EXTRA_ keys.
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values feed the ParamUtils checks on the opened screen, so nothing opens
                // until 0X2A01 and 0X2A0B have arrived.
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val1.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_pepdA));
                // "temp" is put with the field's own type, here a byte. The editor must read it
                // with the matching getter, because rows 11, 12 and 38 send an int and rows 13 to
                // 19 send a String.
                intent.putExtra("temp", b1);
                intent.putExtra("id", 1);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*并网开关**/
        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val2.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_feedIntoTheGrid));
                intent.putExtra("temp", b2);
                intent.putExtra("id", 2);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*背光**/
        layout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val3.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_backlight));
                intent.putExtra("temp", b3);
                intent.putExtra("id", 3);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*过载自动重启**/
        layout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val4.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_overLoadAutoRestart));
                intent.putExtra("temp", b4);
                intent.putExtra("id", 4);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*过热的自动重启**/
        layout5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val5.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_overTemperatureAutoRestart));
                intent.putExtra("temp", b5);
                intent.putExtra("id", 5);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*中断发出蜂鸣响**/
        layout6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val6.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_beepsWhileInterrupt));
                intent.putExtra("temp", b6);
                intent.putExtra("id", 6);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*充电源优先**/
        layout7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val7.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_chargerSourcePriority));
                intent.putExtra("temp", b7);
                intent.putExtra("id", 7);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*输出源优先**/
        layout8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val8.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_outputSourcePriority));
                intent.putExtra("temp", b8);
                intent.putExtra("id", 8);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });

        /*交流输入范围**/
        layout9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val9.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_acInputRange));
                intent.putExtra("temp", b9);
                intent.putExtra("id", 9);
                // Only this row also sends the model code and apparent power under the plain keys
                // "modelIdentification" and "apparentPower", in addition to the EXTRA_ keys.
                intent.putExtra("modelIdentification", modelIdentification);
                intent.putExtra("apparentPower", apparentPower);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*电池类型**/
        layout10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val10.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_batteryType));
                intent.putExtra("temp", b10);
                intent.putExtra("id", 10);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*输出频率**/
        layout11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val11.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_outputFrequency));
                // The frequency is truncated to whole units and sent as an int.
                intent.putExtra("temp", frequency);
                intent.putExtra("id", 11);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*输出电压**/
        layout12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val12.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_outputVoltage));
                // model is a byte set by set0X2A05val; it stays 0 until a stored input voltage
                // falls in one of its ranges.
                intent.putExtra("model", model);
                intent.putExtra("temp", voltage);
                intent.putExtra("id", 12);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*最大充电电流**/
        layout13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val13.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_maxChargerCurrent));
                intent.putExtra("id", 13);
                // These arrays are null before 0X2A06 and 0X2A07 arrive and after init(). putExtra
                // accepts null, so the editor must handle a missing array.
                intent.putExtra("b1", charging_data1);
                intent.putExtra("b2", charging_data2);
                intent.putExtra("temp", charge_temp);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        // AC counterpart of row 13. Its arrays come from 0X2A08 and 0X2A09 and are null until
        // those payloads arrive.
        layout14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val14.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_maxAcChargingCurrent));
                intent.putExtra("id", 14);
                intent.putExtra("b1", ac_charging_data1);
                intent.putExtra("b2", ac_charging_data2);
                intent.putExtra("temp", ac_charge_temp);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*仅电池类型为2时可设置**/
        /*电池浮充电压**/
        layout15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val15.getText())) return;
                // Rows 15, 16 and 17 are editable only when the battery type byte from 0X2A0C
                // equals 2; for any other type, a tap does nothing.
                if (b10 == 2) {
                    Intent intent = new Intent(getContext(), ParamInputMainActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.message_maxFloatingVoltage));
                    // The guard on _2A0B_bit6 ensures set0X2A0Bval has already stored these
                    // bounds, because it sets them before the bit.
                    intent.putExtra("minbulk_voltage", minbulk_voltage);
                    intent.putExtra("maxbulk_voltage", maxbulk_voltage);
                    intent.putExtra("temp", charge_float);
                    intent.putExtra("id", 15);
                    intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                    intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                    intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                    intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                    getContext().startActivity(intent);
                }
            }
        });
        /*仅电池类型为2时可设置*/
        /*大容量充电电压**/
        layout16.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val16.getText())) return;
                if (b10 == 2) {
                    Intent intent = new Intent(getContext(), ParamInputMainActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.message_maxChargingVoltage));
                    intent.putExtra("minbulk_voltage", minbulk_voltage);
                    intent.putExtra("maxbulk_voltage", maxbulk_voltage);
                    intent.putExtra("temp", charge_bulk);
                    intent.putExtra("id", 16);
                    intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                    intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                    intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                    intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                    getContext().startActivity(intent);
                }
            }
        });
        layout17.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val17.getText())) return;
                if (b10 == 2) {
                    Intent intent = new Intent(getContext(), ParamInputMainActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.message_batteryCutoffVoltage));
                    // The cutoff editor gets the under-voltage bounds, not the bulk ones used by
                    // rows 15, 16 and 26.
                    intent.putExtra("minunder_voltage", minunder_voltage);
                    intent.putExtra("maxunder_voltage", maxunder_voltage);
                    intent.putExtra("temp", battery_under);
                    intent.putExtra("id", 17);
                    intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                    intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                    intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                    intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                    getContext().startActivity(intent);
                }
            }
        });
        /*返回市电电压SBU优先 */
        layout18.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val18.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_backToGridVolForSBUPriority));
                List<ParamUtils.IntKV> backToGridVoltage = ParamUtils.getBackToGridVoltage(bleBoardVersion, _2A0B_bit6, modelIdentification, apparentPower, " V");
                // Opens if b_voltage is set or ParamUtils offers at least one voltage. When both
                // are empty there is nothing to choose, and the tap is ignored.
                if ("".equals(b_voltage) && backToGridVoltage.isEmpty()) {
                    return;
                }
                //版本支持或者非空才加进去
                intent.putExtra("b_voltage", b_voltage);
                // re_charge is the one-decimal voltage text from 0X2A0C.
                intent.putExtra("temp", re_charge);
                intent.putExtra("id", 18);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        // Same rule as row 18, using the discharge list from ParamUtils.
        layout19.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val19.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                List<ParamUtils.IntKV> backToDischargeVoltage = ParamUtils.getBackToDischargeVoltage(bleBoardVersion, _2A0B_bit6, modelIdentification, apparentPower, " V");
                if ("".equals(b_voltage) && backToDischargeVoltage.isEmpty()) {
                    return;
                }
                //版本支持或者非空才加进去
                intent.putExtra("title", getResources().getString(R.string.message_backToDischargeVol));
                intent.putExtra("b_voltage", b_voltage);
                // "0.0" is sent as it is, even though the cell shows FULL for it.
                intent.putExtra("temp", re_discharge);
                intent.putExtra("id", 19);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*AC输出模式 */
        layout20.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val20.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_outputMode));

                // Sent as the raw byte, so a code above 3 that displays as the last label still
                // reaches the editor unchanged.
                intent.putExtra("temp", out_mode);
                intent.putExtra("id", 20);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*必须连接光伏**/
        layout21.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val21.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_mustConnectedToPV));
                intent.putExtra("temp", b21);
                intent.putExtra("id", 21);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*光伏功率平衡**/
        layout22.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val22.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_solarPowerBalance));
                intent.putExtra("temp", b22);
                intent.putExtra("id", 22);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*均衡总时长**/
        layout24.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val24.getText())) return;
                Intent intent = new Intent(getContext(), ParamInputMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_EqualizationTime));
                intent.putExtra("temp", eq_time);
                intent.putExtra("id", 24);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*均衡间隔**/
        layout25.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val25.getText())) return;
                Intent intent = new Intent(getContext(), ParamInputMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_EqualizationPeriod));
                intent.putExtra("temp", eq_period);
                intent.putExtra("id", 25);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*均衡电压**/
        layout26.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                Log.e("layout26", "点击了电池均衡电压layout26");
                if (TextUtils.isEmpty(tv_val26.getText())) return;
                Intent intent = new Intent(getContext(), ParamInputMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_EqualizationVoltage));
                intent.putExtra("minbulk_voltage", minbulk_voltage);
                intent.putExtra("maxbulk_voltage", maxbulk_voltage);
                intent.putExtra("temp", eq_voltage);
                intent.putExtra("id", 26);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*均衡超时**/
        layout27.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val27.getText())) return;
                Intent intent = new Intent(getContext(), ParamInputMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_EqualizationOverTime));
                intent.putExtra("temp", eq_overtime);
                intent.putExtra("id", 27);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*实时激活电池均衡**/
        layout28.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                // Rows 23 and 28 have no value cell. They are gated on b_voltage instead, which
                // means 0X2A05 must have been decoded since the last init().
                if (b_voltage.equals("")) return;
                // Rows 23 and 28 use ParamSetMainActivity2 and send no "temp".
                Intent intent = new Intent(getContext(), ParamSetMainActivity2.class);
                intent.putExtra("title", getResources().getString(R.string.message_RealtimeActivateBatteryEqualization));
                intent.putExtra("id", 28);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*恢复出厂设置 */
        layout23.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (b_voltage.equals("")) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity2.class);
                intent.putExtra("title", getResources().getString(R.string.message_factoryReset));
                intent.putExtra("id", 23);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*电池均衡设置**/
        layout29.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val29.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_BatteryEqualizationSetting));
                intent.putExtra("temp", b29);
                intent.putExtra("id", 29);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*启用/禁用旁路过载**/
        layout30.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val30.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_enableDisableOverloadBypass));
                intent.putExtra("temp", b30);
                // bypass_permit is sent along so the editor can apply the same not-permitted rule
                // as the cell.
                intent.putExtra("bypass_permit",bypass_permit);
                intent.putExtra("id", 30);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*1min后LCD退回默认页面 */
        layout31.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val31.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_lcdComeBackToDefaultAfter1min));
                intent.putExtra("temp", b31);
                intent.putExtra("id", 31);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*故障代码记录**/
        layout32.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val32.getText())) return;

                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_FaultCodeRecord));
                intent.putExtra("temp", b32);
                intent.putExtra("id", 32);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*充电阶段设置**/
        layout33.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val33.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_ChargingStage));
                // charge_mode is byte 15 of 0X2A0D, sent raw.
                intent.putExtra("temp", charge_mode);
                intent.putExtra("id", 33);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });
        /*CV充电最大时间*/
        layout34.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleBoardVersion == null || _2A0B_bit6 == null) return;
                if (TextUtils.isEmpty(tv_val34.getText())) return;
                Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_maxCVChargingTime));
                // The range byte from 0X2A0B is sent with the current value. "temp" is the text,
                // so it is "-1" when the cell shows Auto.
                intent.putExtra("bulkcharge_time_range", bulkcharge_time_range);
                intent.putExtra("temp", bulk_charge);
                intent.putExtra("id", 34);
                intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
                intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
                intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
                intent.putExtra(EXTRA_BIT, _2A0B_bit6);
                getContext().startActivity(intent);
            }
        });

        /*操作逻辑*/
        layout36.setOnClickListener(v -> {
            if (bleBoardVersion == null || _2A0B_bit6 == null) return;
            if (TextUtils.isEmpty(tv_val36.getText())) return;
            Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
            intent.putExtra("title", getResources().getString(R.string.message_operationLogic));
            // Raw byte 0 of 0X2A0E. A byte that parses to null still opens the editor, because the
            // cell shows "-".
            intent.putExtra("temp", operation_logic_temp);
            intent.putExtra("id", 36);
            intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
            intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
            intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
            intent.putExtra(EXTRA_BIT, _2A0B_bit6);
            getContext().startActivity(intent);
        });

        /*最大放电电流*/
        layout38.setOnClickListener(v->{
            if (bleBoardVersion == null || _2A0B_bit6 == null) return;
            if (TextUtils.isEmpty(tv_val38.getText())) return;

            Intent intent = new Intent(getContext(), ParamSetMainActivity.class);
            intent.putExtra("title", getResources().getString(R.string.message_maxDischargingCurrent));
            intent.putExtra("id", 38);
            // Sent as an int 0..255; 0 is the value the cell shows as disabled.
            intent.putExtra("temp",discharge_temp);
            intent.putExtra(EXTRA_MODEL_IDENTIFICATION, modelIdentification);
            intent.putExtra(EXTRA_APPARENT_POWER, apparentPower);
            intent.putExtra(EXTRA_BLE_VERSION, bleBoardVersion);
            intent.putExtra(EXTRA_BIT, _2A0B_bit6);
            getContext().startActivity(intent);
        });


        /*展开/收起菜单*/
        layout_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, opens the section; VISIBLE
                // closes it to GONE.
                menu_layout1.setVisibility(menu_layout1.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        // Same toggle written as a lambda.
        layout_2.setOnClickListener(v -> menu_layout2.setVisibility(menu_layout2.getVisibility() == VISIBLE ? GONE : VISIBLE));
        layout_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout3.setVisibility(menu_layout3.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });


        layout_5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout5.setVisibility(menu_layout5.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        layout_6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_layout6.setVisibility(menu_layout6.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

}
