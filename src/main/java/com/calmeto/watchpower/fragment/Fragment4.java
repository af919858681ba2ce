/*
 * Shows a device's live readings as a timed history table and its alarm bits as an event table,
 * and appends rows from both tables to per-device spreadsheet files. The host delivers
 * characteristic payloads to handler, which routes each one by message code to a set0X2A..val
 * parser. Those parsers write into the shared bean, event_temp and the file names. Two
 * self-rescheduling runnables on the same handler read that state: runnable samples bean into
 * table1 every recording interval, and runnable2 polls event_temp every 500 ms, logging new alarms
 * to table2 and posting a notification. The start buttons and the delete buttons only act once
 * set0X2A02val has stored a non-empty device_serial.
 */
package com.calmeto.watchpower.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.BaseActivity;
import com.calmeto.watchpower.bean.EventBean;
import com.calmeto.watchpower.bean.HistoryBean;
import com.calmeto.watchpower.ui.DetailLayout;
import com.calmeto.watchpower.ui.DialogView;
import com.calmeto.watchpower.ui.OnClickTableCellListener;
import com.calmeto.watchpower.ui.TableView;
import com.calmeto.watchpower.util.DateTimeUtil;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.WorkModeConstant;
import com.calmeto.watchpower.util.XLSHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import misc.Net;

/**
 * A LinearLayout that inflates its own tab layout and receives cell taps from both tables through
 * OnClickTableCellListener.
 */
public class Fragment4 extends LinearLayout implements OnClickTableCellListener {
    private HorizontalScrollView layout1, layout2;
    private LinearLayout ll_layout1, ll_layout2;
    private TextView tvfacility, tvwifikit, tv_info1, tv_info2;
    private ImageView img1, img2;
    /**
     * Both constructors do the same work in the same order: inflate the layout, look up the views
     * and fill the headings, then attach the click handlers, because setListeners needs the views
     * that initView looks up.
     */
    public Fragment4(Context context) {
        super(context);
        setContentView();
        initView();
        setListeners();
    }

    public Fragment4(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
        initView();
        setListeners();
    }

    /**
     * Request code passed to requestPermissions so the permission result for storage writes can be
     * told apart from other requests.
     */
    private final static int REQUEST_CODE_WRITE_FILE = 2;
    /**
     * 判断权限是否获取
     *
     * @param permission
     * @return
     */
    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断保存文件权限是否获取
     */
    private boolean isWriteFilePermissionGranted() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求保存文件权限
     */
    private void requestWriteFilePermission() {
        // Casts the context to Activity, so this view must be created with an Activity context or
        // the cast throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_FILE);
    }

    void setContentView() {
        // Inflates into this view itself, so the findViewById calls in initView search this view's
        // own children.
        View.inflate(getContext(), R.layout.fragment4, this);
    }
    public void initView() {
        // Preferences are read later by runnable to get the recording interval, so they must be
        // loaded before any sampling starts.
        userPreferences = getContext().getSharedPreferences(BaseActivity.USER_INFO, Context.MODE_PRIVATE);
        ll_layout1 = findViewById(R.id.ll_layout1);
        ll_layout2 = findViewById(R.id.ll_layout2);
        tvfacility = findViewById(R.id.tvfacility);
        tvwifikit = findViewById(R.id.tvwifikit);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        table2 = findViewById(R.id.table2);
        table1 = findViewById(R.id.table1);
        rl_layout1 = findViewById(R.id.rl_layout1);
        rl_layout2 = findViewById(R.id.rl_layout2);
        tv_info1 = findViewById(R.id.tv_info1);
        tv_info2 = findViewById(R.id.tv_info2);
        btn_start1 = findViewById(R.id.btn_start1);
        btn_start2 = findViewById(R.id.btn_start2);
        btn_delete1 = findViewById(R.id.btn_delete1);
        btn_delete2 = findViewById(R.id.btn_delete2);

        // The order of these thirteen headings must match the order in which setHistoryData adds
        // values, because each row is shown and written column by column under these headings.
        History_head.add(getResources(R.string.message_workMode));                //工作模式
        History_head.add(getResources(R.string.message_time));                //时间
        History_head.add(getResources(R.string.message_acVoltage) + " (V)");                //主机交流输入电压
        History_head.add(getResources(R.string.message_acFrequency) + " (Hz)");                //主机交流输入频率
        History_head.add(getResources(R.string.message_batteryVoltage) + " (V)");                //电池电压
        History_head.add(getResources(R.string.message_batteryCapacity) + " (%)");     //电池容量
        History_head.add(getResources(R.string.message_chargeCurrent) + " (A)");      //充电电流
        History_head.add(getResources(R.string.message_batdiscurrent) + " (A)");   //放电电流
        History_head.add(getResources(R.string.message_outputVoltage) + " (V)");                //输出电压
        History_head.add(getResources(R.string.message_outputFrequency) + " (Hz)");                //输出频率
        History_head.add(getResources(R.string.message_outputapppower) + " (VA)");                //输出视在功率
        History_head.add(getResources(R.string.message_outputactpower) + " (Watt)");                //输出有功功率
        History_head.add(getResources(R.string.message_loadpercent) + " (%)");                //负载百分比

        // Starts the history table with its headings and no rows. The PV parsers later append
        // headings and call initView again.
        table1.initView(History_head, new ArrayList<List<Object>>());

        Event_head.add("ID");
        Event_head.add(getResources(R.string.message_level));
        Event_head.add(getResources(R.string.message_time));
        Event_head.add(getResources(R.string.message_eventName));
        // The four event headings match the order of setEventData: id, level, time and name.
        table2.initView(Event_head, new ArrayList<List<Object>>());

        table1.setOnClickTableCellListener(this);
        table2.setOnClickTableCellListener(this);

        // Opens on the history tab. Index 0 is history and index 1 is events.
        select(0);
    }

    /**
     * Resets to a disconnected state: it clears the serial, both tables and both pending
     * runnables, and returns both start buttons to their unselected "start" label. Because
     * device_serial is empty again, the start and delete buttons then only show the not-connected
     * toast.
     */
    public void init() {
        device_serial = "";
        table1.clearData();
        table2.clearData();
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable2);
        btn_start1.setSelected(false);
        btn_start1.setText(getResources(R.string.start));
        btn_start2.setSelected(false);
        btn_start2.setText(getResources(R.string.start));
        tv_info1.setText("");
        tv_info2.setText("");
    }

    /**
     * Starts event polling 2 s after connection without a tap, and marks btn_start2 as running so
     * a later tap stops it through removeCallbacks.
     */
    public void Connected() {
        handler.postDelayed(runnable2, 2000);
        btn_start2.setSelected(true);
        btn_start2.setText(getResources(R.string.stop));
    }

    /**
     * An overload of View.getResources that takes a string id and returns the localised text. It
     * is used for every label in this class.
     */
    String getResources(int id) {
        return getResources().getString(id);
    }

    /**
     * Switches tabs by colouring the chosen label, swapping the two tab icons, and showing only
     * the chosen scroll area and button bar. Any value other than 0 or 1 would hide both panes.
     */
    private void select(int i) {
        tvfacility.setTextColor(i == 0 ? getResources().getColor(R.color.tabselectcolor) :
                getResources().getColor(R.color.gray));
        tvwifikit.setTextColor(i == 1 ? getResources().getColor(R.color.tabselectcolor) :
                getResources().getColor(R.color.gray));
        img1.setBackgroundResource(i == 0 ? R.drawable.tab_history_checked : R.drawable.tab_history_unchecked);
        img2.setBackgroundResource(i == 1 ? R.drawable.tab_record_checked : R.drawable.tab_record_unchecked);
        layout1.setVisibility(i == 0 ? VISIBLE : GONE);
        layout2.setVisibility(i == 1 ? VISIBLE : GONE);
        rl_layout1.setVisibility(i == 0 ? VISIBLE : GONE);
        rl_layout2.setVisibility(i == 1 ? VISIBLE : GONE);
    }

    void setListeners() {
        ll_layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                select(0);
            }
        });
        ll_layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                select(1);
            }
        });
        // Each tap toggles the selected state, and that state decides whether sampling starts or
        // stops. postDelayed with 0 runs the first sample on the next pass of the message loop,
        // and each run then schedules the next one itself.
        btn_start1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!device_serial.equals("")) {
                    btn_start1.setSelected(!btn_start1.isSelected());
                    if (btn_start1.isSelected()) {
                        handler.postDelayed(runnable, 0);
                        btn_start1.setText(getResources(R.string.stop));
                    } else {
                        handler.removeCallbacks(runnable);
                        btn_start1.setText(getResources(R.string.start));
                    }
                } else {
                    Utils.showToast(getContext(), getResources(R.string.message_notConnectMac));
                }
            }
        });
        // Works the same way for event polling. It uses the same selected flag that Connected
        // sets, so a first tap after connecting stops polling.
        btn_start2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!device_serial.equals("")) {
                    btn_start2.setSelected(!btn_start2.isSelected());
                    if (btn_start2.isSelected()) {
                        handler.postDelayed(runnable2, 0);
                        btn_start2.setText(getResources(R.string.stop));
                    } else {
                        handler.removeCallbacks(runnable2);
                        btn_start2.setText(getResources(R.string.start));
                    }
                } else {
                    Utils.showToast(getContext(), getResources(R.string.message_notConnectMac));
                }
            }
        });
        // Deleting asks for confirmation first. The positive action hands History_filename to
        // XLSHelper.deleteFile and stops sampling, as a tap on stop does; exceptions from the
        // delete are caught and printed.
        btn_delete1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (device_serial.equals("")) {
                    Utils.showToast(getContext(), getResources(R.string.message_notConnectMac));
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources(R.string.message_del));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(getResources(R.string.message_deleteConfirm));
                builder.setPositiveButton(getResources(R.string.message_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            XLSHelper.deleteFile(History_filename);
                            btn_start1.setSelected(false);
                            handler.removeCallbacks(runnable);
                            btn_start1.setText(getResources(R.string.start));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getResources(R.string.message_cancel), null);
                builder.create().show();
            }
        });
        // Does the same for the event log file named by Event_filename.
        btn_delete2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (device_serial.equals("")) {
                    Utils.showToast(getContext(), getResources(R.string.message_notConnectMac));
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources(R.string.message_del));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(getResources(R.string.message_deleteConfirm));
                builder.setPositiveButton(getResources(R.string.message_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            XLSHelper.deleteFile(Event_filename);
                            btn_start2.setSelected(false);
                            handler.removeCallbacks(runnable2);
                            btn_start2.setText(getResources(R.string.start));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getResources(R.string.message_cancel), null);
                builder.create().show();
            }
        });
    }

    /**
     * Called by either table when a cell is tapped. It shows the tapped row in a dialog, pairing
     * each value in list with its heading in head through DetailLayout, with no cancel button.
     */
    @Override
    public void OnClick(List<Object> head, List<Object> list) {
        DialogView dialog = new DialogView(getContext());
        dialog.setTitle(getResources(R.string.message_queryData));
        dialog.setCancel(null);
        dialog.setOk(getResources(R.string.message_ok));
        dialog.setBackgroundResource(R.drawable.bg_allviewbackground);

        DetailLayout detailLayout = new DetailLayout(getContext());
        detailLayout.setValueColor(getResources().getColor(R.color.bluegray));
        detailLayout.setLabelWidth(100);
        detailLayout.initData(list, head);
        dialog.setcontent(detailLayout);
        dialog.setCustomStr(null);
        dialog.show();
    }

    /*-------------------------------------------------------------------------------*/
    String powerOnModeString = getResources().getString(R.string.powerSavingMode);        //开机模式
    /**
     * Localised names for the inverter modes, read once from resources when the view is
     * constructed.
     */
    String standByModeString = getResources().getString(R.string.standByMode);            //待机模式
    String lineModeString = getResources().getString(R.string.lineMode);                //市电模式
    String batteryModeString = getResources().getString(R.string.batteryMode);            //电池模式
    String faultModeString = getResources().getString(R.string.faultMode);                //故障模式
    String powerSavingModeString = getResources().getString(R.string.powerSavingMode);    //省电模式
    String shutdownModeString = getResources().getString(R.string.shutdownMode);        //关机模式
    String chargingModeString = getResources().getString(R.string.chargeMode);            //充电模式
    String bypassModeString = getResources().getString(R.string.bypassMode);            //bypass模式
    String ecoModeString = getResources().getString(R.string.ecoMode);                    //ECO模式

    /**
     * Receives characteristic payloads on the thread whose looper was current when this view was
     * built. msg.what must equal the hashCode of a characteristic UUID constant, and msg.obj must
     * be the raw byte[] payload. Codes that match nothing are dropped.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {// 处理蓝牙硬件发过来的广播
        public synchronized void handleMessage(Message msg) {
            if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A02.hashCode()) {                //设备信息
                set0X2A02val((byte[]) msg.obj);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A03.hashCode()) {        //设备信息
                set0X2A03val((byte[]) msg.obj);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A04.hashCode()) {        //运行状态信息
                set0X2A04val((byte[]) msg.obj);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A11.hashCode()) {        //PV信息
                set0X2A11val((byte[]) msg.obj);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A12.hashCode()) {        //PV信息
                set0X2A12val((byte[]) msg.obj);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A13.hashCode()) {        //PV信息
                set0X2A13val((byte[]) msg.obj);
            } else if (msg.what == BaseActivity.CHARACTERISTIC_UUID_0X2A14.hashCode()) {        //PV信息
                set0X2A14val((byte[]) msg.obj);
            }
        }
    };
    /**
     * Holds the recording interval under BaseActivity.RecordingTime; it is assigned in initView.
     */
    public SharedPreferences userPreferences = null;

    private TableView table1, table2;
    private RelativeLayout rl_layout1, rl_layout2;
    private Button btn_start1, btn_start2, btn_delete1, btn_delete2;
    /**
     * Starts with thirteen fixed headings. The PV parsers may append up to eight more, and each is
     * added only once because of the contains checks.
     */
    private List<Object> History_head = new ArrayList<>();
    private List<Object> Event_head = new ArrayList<>();

    /**
     * Four parallel 32-entry tables indexed the same way as event_temp: alarm name, level, id, and
     * the id used when a "T" level is resolved to Warning. Entries 30 and 31 have an empty level,
     * so runnable2 never reports them.
     */
    public String[] waring = {"PV loss", "Inverter fault", "Bus Over", "Bus Under", "Bus Soft Fail", "Line Fail", "Output Short", "Inverter voltage too low", "Inverter voltage too high", "Over temperature", "Fan locked", "Battery voltage high", "Battery low alarm", "Over charge", "Battery under shutdown", "Battery derating", "Over load", "EEPROM Fault", "Inverter Over Current", "Inverter Soft Fail", "Self Test Fail", "OP DC Voltage Over", "Bat Open", "Current Sensor Fail", "Battery Short", "Power limit", "PV voltage high", "MPPT overload fault", "MPPT overload warning", "Battery too low to charge", "Reserved", "Reserved"};
    public String[] waring_level = {"Warning", "Fault", "Fault", "Fault", "Fault", "Warning", "Fault", "Fault", "Fault", "T", "T", "T", "Warning", "Warning", "Warning", "Warning", "T", "Warning", "Fault", "Fault", "Fault", "Fault", "Warning", "Fault", "Fault", "Warning", "Warning", "Warning", "Warning", "Warning", "", ""};
    public String[] waring_id = {"1000", "1001", "1002", "1003", "1004", "2001", "2002", "1005", "1006", "1007", "1008", "1009", "2006", "2007", "2008", "2009", "1010", "2011", "1011", "1012", "1013", "1014", "1015", "1016", "1017", "2012", "2013", "2014", "2015", "2016", "", ""};
    public String[] waring_id2 = {"1000", "1001", "1002", "1003", "1004", "2001", "2002", "1005", "1006", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011", "1011", "1012", "1013", "1014", "1015", "1016", "1017", "2012", "2013", "2014", "2015", "2016", "", ""};

    /**
     * One sample object that the characteristic parsers update in place and runnable reads. Each
     * history row is therefore a snapshot of the latest values received, whatever their arrival
     * times.
     */
    private HistoryBean bean = new HistoryBean();
    /**
     * Sampling loop: it timestamps bean (the pattern puts the time on a second line inside the
     * cell), builds a row, shows it, and appends it to the history file when storage permission is
     * held. Otherwise it only asks for permission, so that row is shown but never written.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                bean.setTime(DateTimeUtil.getFormatDate(new Date(), "yyyy-MM-dd \nHH:mm:ss"));
                System.err.println(bean.getTime());
                List<Object> list = setHistoryData(bean);
                table1.addList(list);
                if (!isWriteFilePermissionGranted()) {
                    requestWriteFilePermission();
                } else {
                    XLSHelper.XLSWrite(History_filename.replace(" ", ""), History_head, list);
                }
                // Reschedules itself after RecordingTime seconds, 60 by default, so a stored value
                // of 5 gives a 5000 ms interval. An exception thrown earlier in the try skips this
                // line and ends the loop.
                handler.postDelayed(this, userPreferences.getInt(BaseActivity.RecordingTime, 60) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Event poller that reports an alarm only on a rising edge: bit i is now 1 and differed on the
     * previous pass. A bit that stays at 1 is reported once and not again until it drops to 0 and
     * rises again.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                String time = DateTimeUtil.getFormatDate(new Date(), "yyyy-MM-dd \nHH:mm:ss");
                EventBean eventBean;
                List<String> alertStr = new ArrayList<>();
                boolean alert = false;
                for (int i = 0; i < event_temp.length; i++) {
                    if (event_temp[i] == 1 && event_temp[i] != event_temp_old[i] && !waring_level[i].equals("")) {
                        eventBean = new EventBean();
                        eventBean.setTime(time);
                        eventBean.setWarn(waring[i]);
                        eventBean.setLevel(waring_level[i]);
                        eventBean.setId(waring_id[i]);
                        // A "T" level is decided by bit 1. For example, index 9 is reported as
                        // Fault with id 1007 while bit 1 is set, and as Warning with id 2003
                        // otherwise.
                        if (waring_level[i].equals("T")) {
                            if (event_temp[1] == 1) {
                                eventBean.setLevel("Fault");
                                eventBean.setId(waring_id[i]);
                            } else {
                                eventBean.setLevel("Warning");
                                eventBean.setId(waring_id2[i]);
                            }
                        }
                        // Index 1 is never logged or notified itself, but its state still decides
                        // the level of the "T" entries and is still copied into event_temp_old
                        // below.
                        if (i != 1) {
                            alertStr.add(waring[i]);
                            alert = true;
                            List<Object> list = setEventData(eventBean);
                            table2.addList(list);
                            if (!isWriteFilePermissionGranted()) {
                                requestWriteFilePermission();
                            } else {
                                XLSHelper.XLSWrite(Event_filename.replace(" ", ""), Event_head, list);
                            }
                        }
                    }
                }
                // All alarms that rose in this pass are combined into one notification, for
                // example "Fan locked/Over load".
                if (alert) {
                    alertNotification(list2String(alertStr));
                }
                // The current bits are copied after the loop so the next pass compares against
                // this one; copying before the loop would hide every rising edge.
                for (int i = 0; i < event_temp.length; i++) {
                    event_temp_old[i] = event_temp[i];
                }
                // Polls every 500 ms. As with runnable, an exception skips this line and stops
                // polling until it is started again.
                handler.postDelayed(this, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Joins the items with "/" and no trailing separator, so ["A","B","C"] gives "A/B/C", one item
     * gives itself, and an empty list gives "".
     */
    public String list2String(List<String> list) {
        String registName = "";
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                registName += list.get(i) + "/";
            } else {
                registName += list.get(i);
            }
        }
        return registName;
    }

    /**
     * An empty string means no device is known yet; the start and delete buttons check for this
     * before acting.
     */
    private String device_serial = "";
    /**
     * Both file names stay empty until set0X2A02val accepts a serial while storage permission is
     * granted.
     */
    private String History_filename = "";
    private String Event_filename = "";
    /**
     * Builds a history row in heading order: the thirteen fixed values, then a voltage and power
     * for each PV channel whose values are non-null, in channel order 1 to 4.
     */
    public List<Object> setHistoryData(HistoryBean bean) {
        List<Object> list = new ArrayList<>();
        list.add(bean.getWorkmode());
        list.add(bean.getTime());
        list.add(bean.getAcvoltage());
        list.add(bean.getAcfrequency());
        list.add(bean.getBatteryvoltage());
        list.add(bean.getBatterycapacity());
        list.add(bean.getChargecurrent());
        list.add(bean.getBatdiscurrent());
        list.add(bean.getOutputvoltage());
        list.add(bean.getOutputfrequency());
        list.add(bean.getOutputapppower());
        list.add(bean.getOutputactpower());
        list.add(bean.getLoadpercent());
        if (bean.getPvinputvoltage1() != null) {
            list.add(bean.getPvinputvoltage1());//PV1输入电压
        }
        if (bean.getPvinputpower1() != null) {
            list.add(bean.getPvinputpower1());//PV1输入功率
        }
        if (bean.getPvinputvoltage2() != null) {
            list.add(bean.getPvinputvoltage2());//PV2输入电压
        }
        if (bean.getPvinputpower2() != null) {
            list.add(bean.getPvinputpower2());//PV2输入功率
        }
        if (bean.getPvinputvoltage3() != null) {
            list.add(bean.getPvinputvoltage3());//PV3输入电压
        }
        if (bean.getPvinputpower3() != null) {
            list.add(bean.getPvinputpower3());//PV3输入功率
        }
        if (bean.getPvinputvoltage4() != null) {
            list.add(bean.getPvinputvoltage4());//PV4输入电压
        }
        if (bean.getPvinputpower4() != null) {
            list.add(bean.getPvinputpower4());//PV4输入功率
        }
        return list;
    }

    public List<Object> setEventData(EventBean bean) {
        List<Object> list = new ArrayList<>();
        list.add(bean.getId());
        list.add(bean.getLevel());
        list.add(bean.getTime());
        list.add(bean.getWarn());
        return list;
    }

    /**
     * Takes the whole payload as the device serial, decoded with the platform default charset, and
     * derives the two log paths from it. File names are set only when permission is already
     * granted; otherwise it requests permission and keeps the previous names.
     */
    public void set0X2A02val(byte[] value) {
        device_serial = new String(value);
        if (!device_serial.equals("")) {
            if (!isWriteFilePermissionGranted()) {
                requestWriteFilePermission();
            } else {
                // Spaces are removed from the folder and file paths alike, so the prefix check
                // below compares paths that were built the same way.
                String folder = (Environment.getExternalStorageDirectory() + "/watchpower/").replace(" ", "");
                String historyName = (Environment.getExternalStorageDirectory() + "/watchpower/" + String.format("DataLog_%s.xls", device_serial)).replace(" ", "");
                String eventName = (Environment.getExternalStorageDirectory() + "/watchpower/" + String.format("EventLog_%s.xls", device_serial)).replace(" ", "");
                // Both paths must resolve inside the watchpower folder. A serial containing "../"
                // or a path separator can resolve elsewhere, and in that case no file names or
                // labels are set.
                if (!isInsideFolder(folder, historyName) || !isInsideFolder(folder, eventName)) {
                    return;
                }
                History_filename = historyName;
                Event_filename = eventName;
                tv_info1.setText(String.format("%s%s", getResources(R.string.filelocation), History_filename).replace(" ", ""));
                tv_info2.setText(String.format("%s%s", getResources(R.string.filelocation), Event_filename).replace(" ", ""));
            }
        }
    }

    /**
     * Compares canonical paths, which resolves "." and ".." segments. The trailing separator stops
     * a sibling folder whose name only starts with the folder's name from matching. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads fixed 2-byte fields at even offsets: each is read with Net.byte2short, passed through
     * Net.h2l_short, and scaled. A raw 2300 at offset 0 becomes "230.0", and a raw 2650 at offset
     * 16 becomes "26.50". The payload needs at least 20 bytes or the offset-18 read goes past its
     * end.
     */
    public void set0X2A03val(byte[] value) {
        bean.setAcvoltage(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 0)) * 0.1)); //市电输入电压
        bean.setAcfrequency(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 2)) * 0.1));//市电输入频率
        bean.setBatteryvoltage(String.format("%.2f", Net.h2l_short(Net.byte2short(value, 16)) * 0.01));//电池电压
        // Charge current and the power and load fields below are stored as whole numbers with no
        // scaling.
        bean.setChargecurrent(String.format("%s", Net.h2l_short(Net.byte2short(value, 18))));//充电电流

        bean.setOutputvoltage(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 4)) * 0.1));        //输出电压   0.1Vrms
        bean.setOutputfrequency(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 6)) * 0.1));    //输出频率    0.1Hz
        bean.setOutputapppower(String.format("%s", Net.h2l_short(Net.byte2short(value, 8))));    //输出视在功率 unit VA
        bean.setOutputactpower(String.format("%s", Net.h2l_short(Net.byte2short(value, 10))));    //输出有功功率 unit watt
        bean.setLoadpercent(String.format("%s", Net.h2l_short(Net.byte2short(value, 12))));    //负载百分比
    }

    /**
     * The single byte at offset 12 is decoded as a string and mapped to a mode name, with "" when
     * no mode matches. The fields at offsets 0 and 4 give the battery capacity and discharge
     * current.
     */
    public void set0X2A04val(byte[] value) {
        String mode = WorkModeConstant.getWorkMode(getContext(), new String(value, 12, 1));//设备运行模式
        bean.setWorkmode(mode != null ? mode : "");
        bean.setBatterycapacity(String.format("%s", Net.h2l_short(Net.byte2short(value, 0))));//电池容量 (%)
        bean.setBatdiscurrent(String.format("%s", Net.h2l_short(Net.byte2short(value, 4))));//放电电流 (A)

        //event_temp
        byte[] byteA = Utils.getBitArray(value[8]);
        byte[] byteB = Utils.getBitArray(value[9]);
        byte[] byteC = Utils.getBitArray(value[10]);
        byte[] byteD = Utils.getBitArray(value[11]);
        for (int i = 0; i < byteA.length; i++) {
            event_temp[i + 24] = byteA[i];
        }
        for (int i = 0; i < byteB.length; i++) {
            event_temp[i + 16] = byteB[i];
        }
        for (int i = 0; i < byteC.length; i++) {
            event_temp[i + 8] = byteC[i];
        }
        for (int i = 0; i < byteD.length; i++) {
            event_temp[i + 0] = byteD[i];
        }
        // An in-place swap from both ends: 0 with 31, 1 with 30, and so on until the indices meet.
        for (int i = 0, j = event_temp.length - 1; i < j; i++, j--) {
            byte temp = event_temp[j];
            event_temp[j] = event_temp[i];
            event_temp[i] = temp;
        }
    }

    /**
     * Current and previous alarm bits, one entry per waring index. Only runnable2 writes
     * event_temp_old, so rising edges are measured between polls, not between payloads.
     */
    private byte[] event_temp = new byte[32];
    private byte[] event_temp_old = new byte[32];

    /**
     * When Utils.isByteNull reports true for the first 8 bytes, PV1's two headings are added once
     * and the history table is re-initialised with the longer heading list. The 2-byte fields at
     * offsets 12 and 14 then give the voltage, scaled by 0.1, and the power. Otherwise both values
     * are set to null, which leaves them out of later rows.
     */
    public void set0X2A11val(byte[] value) {
        String pvValue = new String(value, 0, 8);//判断是否有这个PV通道
        byte[] nullByte = pvValue.getBytes();
        if (Utils.isByteNull(nullByte)) {//如果有PV信息
            if (!History_head.contains(getResources(R.string.message_pvInputVoltage1) + " (V)")) {
                History_head.add(getResources(R.string.message_pvInputVoltage1) + " (V)");                //PV1输入电压
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            if (!History_head.contains(getResources(R.string.message_pvInputPower1) + " (Watt)")) {
                History_head.add(getResources(R.string.message_pvInputPower1) + " (Watt)");                //PV1输入功率
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            bean.setPvinputvoltage1(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 12)) * 0.1));    //PV输入电压
            bean.setPvinputpower1(String.format("%s", Net.h2l_short(Net.byte2short(value, 14))));    //PV输入功率
        } else {
            bean.setPvinputvoltage1(null);//PV输入电压
            bean.setPvinputpower1(null);    //PV输入功率
        }
    }

    /**
     * Does the same as set0X2A11val for PV2, with the same offsets and scaling.
     */
    public void set0X2A12val(byte[] value) {
        String pvValue = new String(value, 0, 8);//判断是否有这个PV通道
        byte[] pvByte = pvValue.getBytes();
        if (Utils.isByteNull(pvByte)) {//如果有PV信息
            if (!History_head.contains(getResources(R.string.message_pvInputVoltage2) + " (V)")) {
                History_head.add(getResources(R.string.message_pvInputVoltage2) + " (V)");                //PV2输入电压
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            if (!History_head.contains(getResources(R.string.message_pvInputPower2) + " (Watt)")) {
                History_head.add(getResources(R.string.message_pvInputPower2) + " (Watt)");                //PV2输入功率
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            bean.setPvinputvoltage2(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 12)) * 0.1)); //PV输入电压
            bean.setPvinputpower2(String.format("%s", Net.h2l_short(Net.byte2short(value, 14))));//PV输入功率
        } else {
            bean.setPvinputvoltage2(null); //PV输入电压
            bean.setPvinputpower2(null);//PV输入功率
        }
    }

    /**
     * Does the same as set0X2A11val for PV3, with the same offsets and scaling.
     */
    public void set0X2A13val(byte[] value) {
        String pvValue = new String(value, 0, 8);//判断是否有这个PV通道
        byte[] pvByte = pvValue.getBytes();
        if (Utils.isByteNull(pvByte)) {//如果有PV信息
            if (!History_head.contains(getResources(R.string.message_pvInputVoltage3) + " (V)")) {
                History_head.add(getResources(R.string.message_pvInputVoltage3) + " (V)");                //PV3输入电压
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            if (!History_head.contains(getResources(R.string.message_pvInputPower3) + " (Watt)")) {
                History_head.add(getResources(R.string.message_pvInputPower3) + " (Watt)");                //PV3输入功率
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            bean.setPvinputvoltage3(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 12)) * 0.1));    //PV输入电压
            bean.setPvinputpower3(String.format("%s", Net.h2l_short(Net.byte2short(value, 14))));    //PV输入功率
        } else {
            bean.setPvinputvoltage3(null);//PV输入电压
            bean.setPvinputpower3(null);    //PV输入功率
        }
    }

    /**
     * Does the same as set0X2A11val for PV4, with the same offsets and scaling.
     */
    public void set0X2A14val(byte[] value) {
        String pvValue = new String(value, 0, 8);//判断是否有这个PV通道
        byte[] pvByte = pvValue.getBytes();
        if (Utils.isByteNull(pvByte)) {//如果有PV信息
            if (!History_head.contains(getResources(R.string.message_pvInputVoltage4) + " (V)")) {
                History_head.add(getResources(R.string.message_pvInputVoltage4) + " (V)");                //PV4输入电压
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            if (!History_head.contains(getResources(R.string.message_pvInputPower4) + " (Watt)")) {
                History_head.add(getResources(R.string.message_pvInputPower4) + " (Watt)");                //PV4输入功率
                table1.initView(History_head, new ArrayList<List<Object>>());
            }
            bean.setPvinputvoltage4(String.format("%.1f", Net.h2l_short(Net.byte2short(value, 12)) * 0.1));    //PV输入电压
            bean.setPvinputpower4(String.format("%s", Net.h2l_short(Net.byte2short(value, 14))));    //PV输入功率
        } else {
            bean.setPvinputvoltage4(null);//PV输入电压
            bean.setPvinputpower4(null);    //PV输入功率
        }
    }

    /**
     * Channel id that must be the same on every call so the notification keeps posting to one
     * channel.
     */
    private final static String ID_CHANNEL_WARNING = "ID_CHANNEL_WARNING";//通道ID
    /*发送通知*/
    public void alertNotification(String msg) {
        // Posts the alarm text as the title and the current time as the body. Notification id 0 is
        // always used, so each new alert replaces the one before instead of stacking.
        NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        /*android 8.0设置通道*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On these versions the channel is created on every call; calling
            // createNotificationChannel again with the same id is allowed.
            NotificationChannel channel = new NotificationChannel(ID_CHANNEL_WARNING, "通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getResources().getString(R.string.app_name));
            channel.enableLights(true);//可以闪光
            channel.enableVibration(true);//可以震动
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(getContext(), ID_CHANNEL_WARNING);
        } else {
            builder = new Notification.Builder(getContext());
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        Intent mIntent = new Intent();
        // An empty Intent wrapped with request code 0 and no flags gives the notification a
        // content action. FLAG_AUTO_CANCEL below removes the notification when it is tapped.
        PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(), 0, mIntent, 0);
        builder.setContentIntent(mPendingIntent);//设置通知栏被点击时的跳转
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(msg);
        builder.setContentText(DateTimeUtil.getFormatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));//具体内容
        Notification mNotification = builder.build();
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotificationManager.notify(0, mNotification);
    }
}
