/*
 * Drives the data-log screen under Robolectric: each test builds a Phone, connects it where
 * needed, clicks the log buttons and advances the main looper's clock, then checks table row
 * counts, the .xls files read back with jxl, posted notifications and dialogs. The helpers reach
 * into view trees by fixed child positions, so a layout change in TableView breaks them. Sampling
 * tests set the recording-time preference to 30 before pressing Start, so each 30-second idleFor
 * adds exactly one sample.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.watchpower.fragment.Fragment4;
import com.calmeto.watchpower.ui.DetailLayout;
import com.calmeto.watchpower.ui.TableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bleapp.volfw.watchpower.R;
import jxl.Sheet;
import jxl.Workbook;
import misc.Net;

/** Job 11: the history and event tables, their .xls files, notification, delete and row dialog. */
@RunWith(RobolectricTestRunner.class)
public class DataLogTest {
    private static final String SERIAL = "92931111111111#";

    /**
     * Gives paths like external storage plus /watchpower/DataLog_92931111111111#.xls, the names
     * the app is expected to write.
     */
    private static File file(String kind) {
        return new File(Environment.getExternalStorageDirectory() + "/watchpower/" + kind + "_" + SERIAL + ".xls");
    }

    /**
     * Copies every cell of the first sheet as text and closes the workbook, so the file is not
     * held open while the app appends to it later.
     */
    private static List<List<String>> read(File f) throws Exception {
        Workbook book = Workbook.getWorkbook(f);
        Sheet sheet = book.getSheet(0);
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            List<String> row = new ArrayList<>();
            for (int c = 0; c < sheet.getColumns(); c++) {
                row.add(sheet.getCell(c, r).getContents());
            }
            rows.add(row);
        }
        book.close();
        return rows;
    }

    /**
     * The row list is the third child of the TableView's first child, the layout these tests
     * depend on.
     */
    private static ListView rows(Phone p, int table) {
        return (ListView) ((ViewGroup) ((TableView) p.view(table)).getChildAt(0)).getChildAt(2);
    }

    /**
     * Every notification posted so far, read through the Robolectric shadow of
     * NotificationManager.
     */
    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void historySamplesEveryIntervalIntoTheTableAndTheFile() throws Exception {
        Phone p = new Phone(true).connected();
        p.activity.userPreferences.edit().putInt(BaseActivity.RecordingTime, 30).commit();
        p.view(R.id.radio4).performClick();
        // Start takes one sample at once, giving the first row before any time passes.
        p.view(R.id.btn_start1).performClick();
        Phone.idle();
        assertEquals("Stop", ((TextView) p.view(R.id.btn_start1)).getText().toString());
        assertEquals(1, rows(p, R.id.table1).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, rows(p, R.id.table1).getAdapter().getCount());
        // The second click stops sampling, so a further 60 s adds no row.
        p.view(R.id.btn_start1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, rows(p, R.id.table1).getAdapter().getCount());

        // The file holds the header and both samples, matching the two table rows.
        List<List<String>> sheet = read(file("DataLog"));
        assertEquals(3, sheet.size());
        assertEquals(15, sheet.get(0).size());
        assertEquals("Work mode", sheet.get(0).get(0));
        assertEquals("PV1 input power (Watt)", sheet.get(0).get(14));
        assertEquals("Battery mode", sheet.get(1).get(0));
        // Values are written as formatted text, so exact decimal strings are compared.
        assertEquals("229.5", sheet.get(2).get(8));
        assertEquals("52.20", sheet.get(2).get(4));
        assertTrue(p.text(R.id.tv_info1).endsWith("DataLog_" + SERIAL + ".xls"));
    }

    @Test
    public void risingAlarmBitsAreLoggedOnceWithOneNotification() throws Exception {
        Phone p = new Phone(true).connected();
        // Waits until the event table shows the two alarms logged on connecting.
        Phone.until(() -> rows(p, R.id.table2).getAdapter().getCount() == 2, 10000);
        List<List<String>> sheet = read(file("EventLog"));
        assertEquals(3, sheet.size());
        assertEquals("ID", sheet.get(0).get(0));
        assertEquals("1000", sheet.get(1).get(0));
        assertEquals("Warning", sheet.get(1).get(1));
        assertEquals("PV loss", sheet.get(1).get(3));
        assertEquals("Line Fail", sheet.get(2).get(3));
        // Both alarms rising together give one notification whose title joins their names with a
        // slash.
        assertEquals(1, notifications().size());
        assertEquals("PV loss/Line Fail", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        Fragment4 log = p.view(R.id.content4);
        // A second passes with the same alarms still set and the count stays at two: an alarm is
        // logged only when it rises.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, rows(p, R.id.table2).getAdapter().getCount());
        // PV loss and Line Fail fall; over temperature rises while the inverter fault bit is set
        log.set0X2A04val(Net.hex2bytes("640022000000000002020000" + "42000000" + "00000000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Entry 2 is the third row, the first alarm logged after the initial pair.
        List<Object> last = (List<Object>) rows(p, R.id.table2).getAdapter().getItem(2);
        assertEquals("1007", last.get(0));
        assertEquals("Fault", last.get(1));
        // without the fault bit the same alarm is a warning with its other id; PV loss rises again
        log.set0X2A04val(Net.hex2bytes("640022000000000001000000" + "42000000" + "00000000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        log.set0X2A04val(Net.hex2bytes("640022000000000001020000" + "42000000" + "00000000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two more rows, the warning and PV loss, make five in all.
        assertEquals(5, rows(p, R.id.table2).getAdapter().getCount());
        last = (List<Object>) rows(p, R.id.table2).getAdapter().getItem(4);
        assertEquals("2003", last.get(0));
        assertEquals("Warning", last.get(1));
        // Row 3 holds PV loss and row 4 the alarm with id 2003.
        assertEquals("PV loss", ((List<Object>) rows(p, R.id.table2).getAdapter().getItem(3)).get(3));
    }

    @Test
    public void anAlarmOnAndroid8GoesToItsChannel() {
        Fragment4 log = new Phone(true).view(R.id.content4);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to O so the channel branch runs, and restored in finally so later
        // tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            log.alertNotification("Fan locked");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("ID_CHANNEL_WARNING", notifications().get(0).getChannelId());
    }

    @Test
    public void deleteAsksThenDeletesTheFileAndStopsSampling() {
        Phone p = new Phone(true).connected();
        // Deleting needs an existing file, which appears once the first alarms are logged.
        Phone.until(() -> file("EventLog").exists(), 10000);
        p.view(R.id.radio4).performClick();
        p.view(R.id.btn_delete2).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone deletes nothing; only its positive button does.
        assertTrue(file("EventLog").exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(file("EventLog").exists());

        // deleting the history file while sampling stops it, so Start again runs one loop
        p.activity.userPreferences.edit().putInt(BaseActivity.RecordingTime, 30).commit();
        p.view(R.id.btn_start1).performClick();
        Phone.idle();
        p.view(R.id.btn_delete1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // Deleting the history file while sampling resets the button to Start.
        assertEquals("Start", ((TextView) p.view(R.id.btn_start1)).getText().toString());
        p.view(R.id.btn_start1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // One row from the first run, then the restart's immediate sample and one 30 s later give
        // three; a loop left running from before would add more.
        assertEquals(3, rows(p, R.id.table1).getAdapter().getCount());
    }

    @Test
    public void aOneColumnRowIsShownAndTheRowDialogCanBeFilledAgain() {
        Context context = RuntimeEnvironment.getApplication();
        TableView table = new TableView(context);
        // A single-column table with no rows, so the one-column case is exercised.
        table.initView(new ArrayList<Object>(Arrays.asList("ID")), new ArrayList<List<Object>>());
        table.addList(new ArrayList<Object>(Arrays.asList("1000")));
        ListView list = (ListView) ((ViewGroup) table.getChildAt(0)).getChildAt(2);
        View row = list.getAdapter().getView(0, null, list);
        // The cell text sits in the row's second child's first child.
        assertEquals("1000", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText().toString());

        DetailLayout detail = new DetailLayout(context);
        detail.initData(Arrays.<Object>asList("ID"), Arrays.<Object>asList("1000"));
        // Filling the dialog a second time must replace its content, leaving one child instead of
        // stacking another.
        detail.initData(Arrays.<Object>asList("ID"), Arrays.<Object>asList("1001"));
        assertEquals(1, detail.getChildCount());
    }

    @Test
    public void longPressShowsEachHeadingWithItsValue() {
        Phone p = new Phone(true).connected();
        Phone.until(() -> rows(p, R.id.table2).getAdapter().getCount() == 2, 10000);
        p.view(R.id.radio4).performClick();
        p.view(R.id.ll_layout2).performClick();
        View window = p.activity.getWindow().getDecorView();
        // Measuring and laying out the window gives the list real child views, so getChildAt(1)
        // exists for the long press.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        rows(p, R.id.table2).getChildAt(1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        collect(dialog.findViewById(R.id.rl_content), texts);
        // Four headings each followed by its value give eight texts, heading first.
        assertEquals(8, texts.size());
        assertEquals("ID", texts.get(0));
        assertEquals("2001", texts.get(1));
        assertEquals("Line Fail", texts.get(7));
        assertEquals("Record", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void beforeAConnectionTheButtonsOnlyToast() {
        Phone p = new Phone(true);
        for (int button : new int[]{R.id.btn_start1, R.id.btn_delete1, R.id.btn_start2, R.id.btn_delete2}) {
            // The toast is reset per button so each button must raise its own toast.
            ShadowToast.reset();
            p.view(button).performClick();
            assertEquals("No inverter connected", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Start", ((TextView) p.view(R.id.btn_start1)).getText().toString());
        // Neither delete button opened a confirmation dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
